/*
 * Runs a suspend block on the main thread and returns its result, using Main.immediate when the
 * caller is already on the main looper and the regular Main dispatcher otherwise.
 */
package com.brarelor.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CoroutineHelper {
    /**
     * 在主线程执行 block：已在主线程时不再派发，否则切换到主线程
     */
    suspend inline fun <T> ensureMainImmediate(crossinline block: suspend () -> T): T {
        return if (MainThreadChecker.isMainThread()) {
            withContext(Dispatchers.Main.immediate) {
                block()
            }
        } else {
            withContext(Dispatchers.Main) {
                block()
            }
        }
    }
}
