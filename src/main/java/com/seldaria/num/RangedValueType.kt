/*
 * Lets a type declare its allowed integer range and derives its bounds from that range.
 */
package com.seldaria.num

interface RangedValueType {

    val valueRange: IntRange

    val maxValue: Int get() = valueRange.endInclusive
    val minValue: Int get() = valueRange.start

}
