/*
 * A no-argument function object that always returns 0.
 */
package com.brarelor.canvas

object ZeroIntProvider : Function0<Int> {
    override fun invoke() = 0
}
