/*
 * Returns the same Clock2 system clock that ClockProvider and TimeUtil return.
 */
package com.bririlin.kmp.base.utils

object TimeUtils {
    @JvmStatic
    fun clock(): Clock = Clock2.get()
}
