package com.alrivik.feature.study.edit.resolution.biz

import app.camera.contract.StatEvent
import com.alrivik.business.stat.StatAgent
import java.util.concurrent.ConcurrentHashMap

/**
 * Reports how a resolution improvement session ended: start() notes when the page opened,
 * report() sends the result code (0 finished, 1 left/cancelled) with the stat parameters and the
 * time the page was open.
 */
object ResolutionImproveReporter {

    private val startTimes = ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun start(sessionId: String) {
        startTimes[sessionId] = System.currentTimeMillis()
    }

    @JvmStatic
    fun report(sessionId: String, ret: Int, params: Map<String, String>) {
        val args = HashMap(params)
        args["session_id"] = sessionId
        args["ret"] = ret.toString()
        val start = startTimes.remove(sessionId)
        if (start != null) {
            args["cost"] = (System.currentTimeMillis() - start).toString()
        }
        StatAgent.onCustomEvent(
            StatAgent.EVENT_CUSTOM,
            StatEvent.ofWithArg("page_visual_preview", "resolution_improve_result", "visual.preview.resolution_improve.result", "visual"),
            args
        )
    }
}
