/*
 * Gets the system clock from Clock2, one object shared by all callers.
 */
package com.bririlin.kmp.base.utils

object TimeUtil {
    @JvmStatic
    fun getClock(): Clock = Clock2.get()
}
