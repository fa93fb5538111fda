/*
 * Exposes AgentTaskFactory as a singleton AiToolSceneProvider. One method tells whether a scene
 * string is an agent-task scene, and the other builds the task from the request. Both pass their
 * arguments through unchanged unless the hook claims id "1" or "2", and since this is an object,
 * the this passed to the hook is always the singleton.
 */
package com.alrivik.feature.aichat

import sender.SendTask as AiTask
import sender.SendCallback as TaskSendHandler
import aitool.AiToolSceneProvider
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.agent.task.AgentTaskFactory
import kotlin.Unit

object AiToolTaskFactory : AiToolSceneProvider {

    // Hot-patch hook, looked up by name by the surgeon instrumentation.
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    override fun isAgentTaskScene(aiToolScene: String): Boolean {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "1")) {
            return AgentTaskFactory.isAgentTaskScene(aiToolScene)
        } else {
            return instrument!!.`surgeon$dispatch`("1", arrayOf(this, aiToolScene)) as Boolean
        }
    }

    /**
     * May return null because AgentTaskFactory's result is passed straight back. sendHandler and
     * totalFinish are handed over without being called here, so the created task decides when they
     * fire.
     */
    override fun createAgentTask(
        bizId: String,
        aiToolScene: String,
        aiToolParams: String?,
        chatRequest: String,
        sendHandler: TaskSendHandler,
        totalFinish: () -> Unit
    ): AiTask? {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "2")) {
            return AgentTaskFactory.createAgentTask(bizId, aiToolScene, aiToolParams, chatRequest, sendHandler, totalFinish)
        } else {
            return instrument!!.`surgeon$dispatch`("2", arrayOf(this, bizId, aiToolScene, aiToolParams, chatRequest, sendHandler, totalFinish)) as AiTask?
        }
    }
}
