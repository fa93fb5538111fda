/*
 * Startup task with three independent steps. When the chat-init switch is on, chat-manager init is
 * posted to ThreadManager thread 2. When net preload is on, the lazy net client preloads on the IO
 * dispatcher. Chat warm-up always runs synchronously on the calling thread.
 */
package com.alrivik.startup.task

import chatwarmup.ChatWarmup
import com.bririlin.launcher.task.StartUpTask
import com.bririlin.qc.net.task.NetClients
import com.alrivik.feature.aichat.AiChatSwitch
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import netswitch.NetPreloadSwitch
import app.chat.model.ServiceHolder

class InitChatTask(pri: Int) : StartUpTask(pri, "init_chat") {
    override fun execute(): Void? {
        if (AiChatSwitch.isChatInitEnabled()) {
            ThreadManager.post(2) { runChatInit() }
        }
        if (NetPreloadSwitch.isEnabled()) {
            MainScope().launch(kotlinx.coroutines.Dispatchers.IO) {
                NetClients.lazyNetClient.preload()
            }
        }
        ChatWarmup.warmUp()
        return null
    }

    companion object {
        @JvmStatic
        fun runChatInit() {
            ServiceHolder.getService().chatManager.init()
        }
    }
}
