package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import com.ucweb.common.util.thread.ThreadManager

/**
 * Runs each task through ThreadManager.execute and returns nothing to the caller.
 */
internal class ThreadTaskRunner : GridIconAsyncRunner {
    override fun runAsync(task: () -> Unit) {
        ThreadManager.execute { task() }
    }
}
