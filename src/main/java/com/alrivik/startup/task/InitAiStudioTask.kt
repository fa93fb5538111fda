/*
 * Idle-time startup task with two independent host checks. If the host exposes storage,
 * chat-result and playback-info listeners are registered in the service locator. If the host has a
 * settings store, the canvas view download task is initialized with true.
 */
package com.alrivik.startup.task

import app.callback8.ResultListener
import com.brarelor.canvas.LNCanvasViewDownloadTask
import com.bririlin.launcher.task.IdleTask
import com.alrivik.chat.ChatResultListenerImpl
import host.HostHolder
import playbackimpl.PlaybackInfoListenerImpl
import app.playback.listener.PlaybackInfoListener
import locator.ServiceLocator

class InitAiStudioTask(val id: Int) : IdleTask(id, "InitAiStudioTask") {

    override fun execute(): Void? {
        if (HostHolder.instance.getHost()?.getStorage()!=null) {
            ServiceLocator.register(ResultListener::class.java, ChatResultListenerImpl())
            ServiceLocator.register(PlaybackInfoListener::class.java, PlaybackInfoListenerImpl())
        }
        if (HostHolder.instance.getHost()?.getSettingsStore()!=null) {
            LNCanvasViewDownloadTask.init(true)
        }
        return null
    }
}
