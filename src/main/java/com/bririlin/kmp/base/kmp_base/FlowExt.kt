/*
 * Wraps a plain block as a suspend CoroutineScope lambda for coroutine builders.
 */
package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineScope

/**
 * The block runs each time the returned lambda runs; its scope receiver is ignored.
 */
fun launchExt(block: () -> Unit): suspend CoroutineScope.() -> Unit = {
    block.invoke()
}
