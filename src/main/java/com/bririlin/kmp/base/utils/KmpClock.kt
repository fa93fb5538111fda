/*
 * Looks up the shared system clock through Clock2, always the same object.
 */
package com.bririlin.kmp.base.utils

object KmpClock {
    @JvmStatic
    fun get(): Clock = Clock2.get()
}
