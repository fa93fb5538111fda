/*
 * Returns Clock2's single system clock, which reads milliseconds since the epoch.
 */
package com.bririlin.kmp.base.utils

object Time {
    @JvmStatic
    fun instance(): Clock = Clock2.get()
}
