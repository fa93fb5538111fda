package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import com.ucweb.common.util.thread.ThreadManager

/**
 * Posts each task to the main thread through ThreadManager.postMain and returns nothing to the
 * caller.
 */
internal class AppRuntime : GridIconAsyncRunner {
    override fun runAsync(task: () -> Unit) {
        ThreadManager.postMain { task() }
    }
}
