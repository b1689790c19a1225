package com.seldaria.core.link.control.mng.impl

import java.security.SecureRandom

/**
 * Frequency-hopping sequences: each is a LORA_HOP_SEQ value, an order of the radio's channel
 * indices. Numbered sequences start on channel n and step by STRIDE; CONTROL keeps the plain order.
 */
object Sequences {
    const val COUNT = 50
    private const val STRIDE = 7
    private val rand = SecureRandom()

    val CONTROL: IntArray = IntArray(COUNT) { it }

    fun forNumber(number: Int): IntArray = IntArray(COUNT) { Math.floorMod(number + STRIDE * it, COUNT) }

    /** The number of [sequence], or -1 when it is not a numbered one. */
    fun numberFor(sequence: IntArray): Int = (0 until COUNT).firstOrNull { forNumber(it).contentEquals(sequence) } ?: -1

    fun randomNumber(): Int = rand.nextInt(COUNT)
}
