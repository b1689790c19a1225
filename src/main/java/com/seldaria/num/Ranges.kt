/*
 * Limits an Int to this range, so 1..5 turns 9 into 5.
 */
package com.seldaria.num

fun IntRange.clamp(value: Int): Int = value.coerceAtLeast(start).coerceAtMost(endInclusive)
