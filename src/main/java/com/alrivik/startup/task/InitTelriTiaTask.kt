/*
 * Startup task that creates a play-guide preloader and posts it to ThreadManager's background
 * thread, returning immediately without waiting for the preload.
 */
package com.alrivik.startup.task

import com.bririlin.launcher.task.StartUpTask
import app.veltefen.PlayGuidePreloader
import com.ucweb.common.util.thread.ThreadManager

class InitTelriTiaTask(val id: Int) : StartUpTask(id, "InitTelriTiaTask") {
    override fun execute(): Void? {
        // The preloader runs on ThreadManager thread 0.
        val preloader = PlayGuidePreloader()
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, preloader)
        return null
    }
}
