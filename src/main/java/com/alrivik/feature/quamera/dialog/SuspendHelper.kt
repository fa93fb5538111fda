/*
 * Small helpers that run a block immediately, after a delay on the UI thread through
 * ThreadManager, or in a new coroutine on the Main or IO dispatcher.
 */
package com.alrivik.feature.quamera.dialog

import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SuspendHelper {

    @JvmStatic
    fun runDirect(block: () -> Unit) {
        block()
    }

    fun runDelayed(delayMs: Long, block: () -> Unit) {
        // The block goes through runDirect, so it executes on the UI thread once delayMs has
        // passed.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, { runDirect(block) }, delayMs)
    }

    fun runInMain(block: () -> Unit) {
        // Each call builds a fresh scope with its own job, so the coroutine is not cancelled along
        // with any caller.
        CoroutineScope(Dispatchers.Main).launch {
            block()
        }
    }

    fun runInIO(block: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            block()
        }
    }

    /**
     * The X variants accept suspend blocks, so the block may call other suspend functions.
     */
    fun runInIOX(block: suspend () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            block()
        }
    }

    fun runInMainX(block: suspend () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            block()
        }
    }

}
