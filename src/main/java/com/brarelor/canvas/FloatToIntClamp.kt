/*
 * Converts a Float to Int after clamping it into the Int range.
 */
package com.brarelor.canvas

object FloatToIntClamp : (Float) -> Int {
    override fun invoke(it: Float) = it.coerceIn(Int.MIN_VALUE.toFloat(), Int.MAX_VALUE.toFloat()).toInt()
}
