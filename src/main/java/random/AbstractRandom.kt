/*
 * Derives ints, longs and bounded longs from one abstract bit source. nextLong() joins two ints.
 * The bounded form masks bits for power-of-two spans, rejects biased draws otherwise, and redraws
 * whole longs when the span overflows. Default hands every call to a platform generator, while
 * DefaultDelegate sends only nextBits there and keeps the derived logic here.
 */
package random

import runtime.support.platform.PlatformRandoms

/**
 * Source of random numbers built on [nextBits].
 *
 * The companion object [Default] forwards every call to the platform's default generator.
 */
abstract class AbstractRandom internal constructor() {
    abstract fun nextBits(bitCount: Int): Int

    open fun nextInt(): Int = nextBits(32)


    open fun nextLong(): Long =
        (nextInt().toLong() shl 32) + nextInt()

    open fun nextLong(from: Long, until: Long): Long{
        require(until > from) { "Random range is empty: [$from, $until)." }
        val n = until - from
        return if (n > 0) {
            // For n = 8, -8 and 8 equals 8; for n = 6 it gives 2, so the check fails.
            if ((-n and n) == n) { // n is a power of 2.
                val nLow = n.toInt()
                val nHigh = (n ushr 32).toInt()
                // For n = 8, nLow has 28 leading zeros, so nextBits(3) yields 0..7.
                val nextLow = if (nLow != 0) nextBits(31 - nLow.countLeadingZeroBits()).toLong() and 4294967295L else if (nHigh != 1) (nextBits(31 - nHigh.countLeadingZeroBits()).toLong() shl 32) + (nextInt().toLong() and 4294967295L) else nextInt().toLong() and 4294967295L
                from + nextLow
            } else {
                var bits: Long
                var v: Long
                do {
                    bits = nextLong() ushr 1
                    v = bits % n
                } while (bits - v + (n - 1) < 0L)
                from + v
            }
        } else {
            // A non-positive n means until - from overflowed, e.g. from = Long.MIN_VALUE, until =
            // 1, so whole longs are drawn until one lands in range.
            var nextLong: Long
            do {
                nextLong = nextLong()
            } while (!(from <= nextLong && nextLong < until))
            nextLong
        }
    }


    // Forwards the bit generation to [Default].
    object DefaultDelegate : AbstractRandom() {
        override fun nextBits(bitCount: Int) = Default.nextBits(bitCount)
    }

    companion object Default : AbstractRandom() {
        private val platform = PlatformRandoms.defaultRandom()

        override fun nextBits(bitCount: Int) = platform.nextBits(bitCount)
        override fun nextInt() = platform.nextInt()
        override fun nextLong() = platform.nextLong()
        override fun nextLong(from: Long, until: Long) = platform.nextLong(from, until)
    }

}
