package com.alrivik.startup.task

import com.bririlin.launcher.task.StartUpTask
import app.veltefen.PlayGuidePreloader
import com.ucweb.common.util.thread.ThreadManager
import playloading.PlayLoadingPreloadTask

class InitTelriTiaTask(val id: Int) : StartUpTask(id, "InitTelriTiaTask") {
    override fun execute(): Void? {
        // Referencing the object runs its initializer before the preload task is posted.
        val preloader = PlayGuidePreloader
        ThreadManager.post(0, PlayLoadingPreloadTask())
        return null
    }
}
