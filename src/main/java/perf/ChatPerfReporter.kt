package perf

import app.bridge2.ControlEventHub
import app.bridge2.FeatureFlags
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.chat_native.ChatContext

/**
 * Page reports of the native chat window, like the web chat's page reporter: the chat page being
 * shown (with whether it shows a new session) and how long it stayed in front.
 */
object ChatPerfReporter {

    private const val STAY_CLICK_TYPE = 19999

    /** The chat page is shown; [isNewSession] says whether it shows a new, empty session. */
    fun report(context: ChatContext, isNewSession: Boolean) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "chat_page_show",
            StrUtil.concat4(context.entryType, context.bizKey, "chat_home", "page"),
            context.bizScene
        )
        val params = clean(context.buildBaseParams())
        params["is_new_session"] = if (isNewSession) "1" else "0"
        ControlEventHub.listener.onPageView(event, params)
    }

    /**
     * The page stayed in front for [duration] ms; [lastAnswerId] is the last answer shown, when
     * there is one.
     */
    fun reportStayTime(context: ChatContext, duration: Long, lastAnswerId: String?) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "chat_stay_time",
            StrUtil.concat4(context.entryType, context.bizKey, "chat_home", "page"),
            context.bizScene
        )
        val params = clean(context.buildBaseParams())
        params["duration"] = duration.toString()
        params["login_type"] = if (FeatureFlags.getAccount().getLoggedIn()) "1" else "0"
        if (!lastAnswerId.isNullOrEmpty()) {
            params["chat_id"] = lastAnswerId
        }
        ControlEventHub.listener.onClick(STAY_CLICK_TYPE, event, params)
    }

    private fun clean(params: Map<String, String?>): HashMap<String, String> {
        val result = HashMap<String, String>()
        for ((key, value) in params) {
            if (value != null) {
                result[key] = value
            }
        }
        return result
    }
}
