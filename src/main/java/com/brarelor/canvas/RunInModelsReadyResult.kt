/*
 * Calls the given suspending block once and passes its Boolean result straight back.
 */
package com.brarelor.canvas

private suspend fun runInModelsReadyResult(block: suspend () -> Boolean): Boolean {
    return block()
}
