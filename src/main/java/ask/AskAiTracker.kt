/*
 * Records analytics events for an ask-AI flow. Each public hook calls trackShow or trackClick,
 * which copies the constructor-built common arguments into a fresh map, lets a lambda add
 * event-specific values, and then dispatches the event. Two fields carry state between hooks.
 * startTime is set by onProcessPage, then reported and cleared by onProcessCancel or
 * onProcessFinish. userPrompt is set by onRecommendWordClick or onSendMessageClick and reported by
 * the finish, refuse and safety-toast events.
 */
package ask

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.scank.feature.aicommand.request.AICommandResponse
import ui.StatDispatcher
import stat.StatEvent
import stats.StatParams

class AskAiTracker(tabType: String?, subTab: String?, imageNumber: String?, extra: Map<String, Any>?) {

    /**
     * Built once per tracker. A null tabType or subTab becomes "", and a null imageNumber becomes
     * "0". Extra values are stringified and put last, so an extra key such as "entrance" replaces
     * the fixed value.
     */
    private val commonArgs = LinkedHashMap<String, String>().apply {
        put("entrance", "ask_ai")
        put("tab_type", tabType ?: "")
        put("sub_tab", subTab ?: "")
        put("image_number", imageNumber ?: "0")
        if (extra != null) {
            putAll(extra.mapValues { it.value.toString() })
        }
    }.toMap()

    private var startTime: Long? = null
    private var userPrompt: String? = null

    fun onAskAiEntranceShow() {
        trackShow("ask_ai_entrance") { args -> }
    }

    fun onAskAiEntranceClick() {
        trackClick("ask_ai_entrance") { args -> }
    }

    fun onProcessPage() {
        startTime = Clock2.getInstance().currentTimeMillis()
        trackShow("ai_process_page") { args -> }
    }

    fun onProcessCancel() {
        trackClick("ai_process_cancel") { args: MutableMap<String, String> ->
            val start = startTime
            if (start != null) {
                val elapsedMs = Clock2.getInstance().currentTimeMillis() - start
                // Elapsed time is sent in seconds as a decimal string, for example 2500 ms gives
                // "2.5".
                args["time"] = (elapsedMs / 1000.0).toString()
            }
            // Cleared so that a second cancel or finish without a new onProcessPage sends no time
            // key.
            startTime = null
        }
    }

    fun onProcessFinish(response: AICommandResponse?) {
        trackShow("ai_process_finish") { args: MutableMap<String, String> ->
            val start = startTime
            if (start != null) {
                val elapsedMs = Clock2.getInstance().currentTimeMillis() - start
                args["time"] = (elapsedMs / 1000.0).toString()
            }
            startTime = null
            // A null response yields empty strings for the image and intention keys.
            args["original_image"] = response?.originalImageUrl ?: ""
            args["result_image"] = response?.resultImageUrl ?: ""
            args["user_prompt"] = userPrompt ?: ""
            args["intention"] = response?.outputInfo?.intention ?: ""
        }
    }

    fun onRecommendWordShow(content: String?) {
        trackShow("recommend_word") { args: MutableMap<String, String> ->
            args["content"] = content ?: ""
        }
    }

    fun onRecommendWordClick(content: String?) {
        // Kept so that later finish, refuse or safety-toast events can report which prompt led to
        // them.
        userPrompt = content
        trackClick("recommend_word") { args: MutableMap<String, String> ->
            args["content"] = content ?: ""
        }
    }

    fun onSendMessageClick(content: String?) {
        userPrompt = content
        trackClick("send_message") { args: MutableMap<String, String> ->
            args["content"] = content ?: ""
        }
    }

    fun onRefuseAnswerShow() {
        trackShow("ai_refuse_answer") { args: MutableMap<String, String> ->
            args["user_prompt"] = userPrompt ?: ""
        }
    }

    fun onSafetyToastShow(reason: Int) {
        trackShow("ai_safety_toast") { args: MutableMap<String, String> ->
            args["user_prompt"] = userPrompt ?: ""
            args["reason"] = reason.toString()
        }
    }

    /**
     * The suffixed event name, for example "send_message_click", is used as the event id. Common
     * args are copied before fillArgs runs, so the lambda can overwrite any of them.
     */
    private fun trackClick(eventName: String, fillArgs: (MutableMap<String, String>) -> Unit) {
        val event = StatEvent.create(
            "page_visual_preview",
            "${eventName}_click",
            StatParams.build("visual", "preview", eventName, "click"),
            "visual",
        )
        val args = LinkedHashMap<String, String>()
        args.putAll(commonArgs)
        fillArgs(args)
        StatDispatcher.dispatchClick(event, args)
    }

    /**
     * Mirrors trackClick with the "_show" suffix and dispatchShow.
     */
    private fun trackShow(eventName: String, fillArgs: (MutableMap<String, String>) -> Unit) {
        val event = StatEvent.create(
            "page_visual_preview",
            "${eventName}_show",
            StatParams.build("visual", "preview", eventName, "show"),
            "visual",
        )
        val args = LinkedHashMap<String, String>()
        args.putAll(commonArgs)
        fillArgs(args)
        StatDispatcher.dispatchShow(event, args)
    }
}
