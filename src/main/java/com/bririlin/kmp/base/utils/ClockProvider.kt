/*
 * Gives the one system clock Clock2 holds; every call returns that object.
 */
package com.bririlin.kmp.base.utils

object ClockProvider {
    @JvmStatic
    fun instance(): Clock = Clock2.get()
}
