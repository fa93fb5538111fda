/*
 * Supplies the shared Clock2 instance, so every caller reads the same clock.
 */
package com.bririlin.kmp.base.utils

object TimeProvider {
    @JvmStatic
    fun get(): Clock = Clock2.get()
}
