/*
 * Maps true to Int.MAX_VALUE and false to Int.MIN_VALUE, as a function object.
 */
package com.brarelor.canvas

object BooleanToIntMapper : (Boolean) -> Int {
    override fun invoke(it: Boolean) = if (it) {
        Int.MAX_VALUE
    } else {
        Int.MIN_VALUE
    }
}
