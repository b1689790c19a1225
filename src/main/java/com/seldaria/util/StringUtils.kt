/*
 * Formats numbers, byte arrays and dates as display strings, and parses numeric text with a
 * fallback value. It also builds bracketed label-value summaries through ObjectStringBuilder,
 * which collects pairs in order and joins them on request.
 */
package com.seldaria.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@Suppress("unused")
object StringUtils {

    fun hexString(i: Int): String {
        // Negative values print as their two's complement, so -1 gives 0xFFFFFFFF, and no zero
        // padding is added.
        return String.format("0x%X", i)
    }

    fun uintString(i: Int): String {
        // Masking the widened value with 0xFFFFFFFF reads the int as unsigned, so -1 gives
        // 4294967295.
        return i.toLong().and(0xFFFFFFFF).toString()
    }

    fun friendlyRelativeDate(date: Date): String {
        // Counts whole elapsed 24-hour periods, not calendar days. Under 24 hours shows the time,
        // 1 gives Yesterday, up to 7 shows the weekday name, and anything older shows a short
        // date.
        val toDays = TimeUnit.MILLISECONDS.toDays(Date().time - date.time)
        return when {
            toDays == 0L ->
                SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date)
            toDays == 1L -> "Yesterday"
            toDays <= 7 ->
                SimpleDateFormat("EEEE", Locale.getDefault()).format(date)
            else ->
                SimpleDateFormat("MM/dd/yy", Locale.getDefault()).format(date)
        }
    }

    fun bytesToHexString(bytes: ByteArray): String {
        // Each byte is formatted without padding, and negative bytes print as unsigned, so bytes
        // 10 and -1 give [0xA, 0xFF].
        return bytes.joinToString(prefix = "[", postfix = "]") {
            String.format("0x%X", it)
        }
    }

    fun parseUInt(s: String, defaultValue: Int): Int {
        // Parsing as Long accepts the full unsigned 32-bit range, and toInt keeps the low 32 bits,
        // so 4294967295 returns -1.
        val l = try {
            s.toLong()
        } catch (exception: NumberFormatException) {
            return defaultValue
        }
        return l.toInt()
    }

    fun parseInt(s: String, defaultValue: Int): Int {
        return try {
            s.toInt()
        } catch (exception: NumberFormatException) {
            defaultValue
        }
    }

    fun parseDouble(s: String, defaultValue: Double): Double {
        return try {
            s.toDouble()
        } catch (exception: NumberFormatException) {
            defaultValue
        }
    }

    class ObjectStringBuilder {

        private val pairs = mutableListOf<LabelValuePair>()

        fun append(label: String, value: Any): ObjectStringBuilder {
            pairs.add(LabelValuePair(label, value))
            return this
        }

        fun reset(): ObjectStringBuilder {
            pairs.clear()
            return this
        }

        fun string(): String {
            // Output looks like [a: 1 - b: 2]; with no pairs it is [].
            val str = StringBuilder("[")
            for (i in pairs.indices) {
                val pair = pairs[i]
                str.append(pair.label).append(": ").append(pair.value)
                if (i < pairs.size - 1) {
                    str.append(" - ")
                }
            }
            return str.append("]").toString()
        }

        private class LabelValuePair(val label: String, val value: Any)
    }

    fun singleQuotes(str: String): String {
        return "'$str'"
    }
}
