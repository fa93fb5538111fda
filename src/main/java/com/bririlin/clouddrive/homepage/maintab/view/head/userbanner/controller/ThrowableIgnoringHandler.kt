/*
 * Private singleton function that accepts any Throwable and silently discards it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

private object ThrowableIgnoringHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Unit
}
