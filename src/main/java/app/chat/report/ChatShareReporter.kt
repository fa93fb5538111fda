package app.chat.report

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.chat_native.ChatContext

/** Reports the sharing of chat answers. */
object ChatShareReporter {
    private const val CLICK_TYPE = 2101

    /** A click on a share button for the answers [reqIds]; [channel] is where they go, when known. */
    fun reportShareClick(context: ChatContext, reqIds: String, channel: String?, buttonText: String) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "share_click",
            StrUtil.concat4(context.entryType, context.bizKey, "share", "share_button"),
            context.bizScene
        )
        val params = context.buildBaseParams().apply {
            this["req_ids"] = reqIds
            this["button_text"] = buttonText
            if (channel != null) this["channel"] = channel
        }
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
    }
}
