/*
 * Reports chat service start and stop as click statistics through a global event hub, each tagged
 * with the caller's type and event strings.
 */
package app.ai.chat

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import java.util.HashMap

object AiChatStatsReporter {
    /**
     * Built once and reused for every report; the two configs differ only in event name.
     */
    private val startConfig = StatEvent.of(
        "", "ai_chat_service_start",
        StrUtil.concat3("0", "0", "0"), "sgs_keep_alive"
    )
    private val stopConfig = StatEvent.of(
        "", "ai_chat_service_stop",
        StrUtil.concat3("0", "0", "0"), "sgs_keep_alive"
    )

    fun reportStart(type: String, event: String) {
        val args = HashMap<String, String>()
        args["s_t"] = type
        args["s_e"] = event
        // Start and stop share event id 19999, so the config is what tells them apart.
        ControlEventHub.listener.onClick(19999, startConfig, args)
    }

    fun reportStop(type: String, event: String) {
        val args = HashMap<String, String>()
        args["s_t"] = type
        args["s_e"] = event
        ControlEventHub.listener.onClick(19999, stopConfig, args)
    }
}
