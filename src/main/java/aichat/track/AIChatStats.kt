/*
 * Each public method maps one page show or one user action to a stat event. It passes that event
 * through click() or expose(), which differ only in sending a click or an exposure to StatAgent.
 * The event name also forms the spm. Any extra entries are put into the context's track params
 * before sending, so an extra key replaces a context value of the same name. Nothing is kept
 * between calls.
 */
package aichat.track

import app.camera.contract.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.function.FunctionItem
import com.alrivik.feature.aichat.AICaptureConfirmationContext

/**
 * Stats of the capture confirmation page (page_chat_camera): its show and dismiss, what the user
 * sends from it (text, a suggestion, voice, a function) and what the function request offered.
 * Every event carries the page context's track params.
 */
object AIChatStats {
    private const val PAGE = "page_chat_camera"
    private const val SPM_B = "a2s0k.quark_chat_camera"

    /**
     * The spm joins SPM_B and the name with a dot, so close gives a2s0k.quark_chat_camera.close.
     */
    private fun event(name: String): StatEvent = StatEvent.ofWithArg(PAGE, name, "$SPM_B.$name", "ai_camera")

    private fun click(ctx: AICaptureConfirmationContext, name: String, extra: Map<String, String>? = null) {
        StatAgent.onClick(event(name), ctx.toTrackParams().apply { extra?.let { putAll(it) } })
    }

    private fun expose(ctx: AICaptureConfirmationContext, name: String, extra: Map<String, String>? = null) {
        StatAgent.onExposure(event(name), ctx.toTrackParams().apply { extra?.let { putAll(it) } })
    }

    /**
     * Sent as an exposure, unlike the user actions below.
     */
    @JvmStatic
    fun statShow(ctx: AICaptureConfirmationContext) = expose(ctx, "page_show")

    /**
     * Reports the close event, while trackDismiss reports a separate dismiss event.
     */
    @JvmStatic
    fun statDismiss(ctx: AICaptureConfirmationContext) = click(ctx, "close")

    @JvmStatic
    fun statSendText(ctx: AICaptureConfirmationContext) = click(ctx, "send_text")

    /**
     * A null text or source becomes an empty string, so both keys are always sent.
     */
    @JvmStatic
    fun statSuggestionClick(ctx: AICaptureConfirmationContext, data: ImageSugData) =
        click(ctx, "sug_click", mapOf("sug_text" to (data.text ?: ""), "sug_from" to (data.from ?: "")))

    @JvmStatic
    fun statVoiceToggle(ctx: AICaptureConfirmationContext) = click(ctx, "voice_toggle")

    @JvmStatic
    fun statVoiceStart(ctx: AICaptureConfirmationContext) = click(ctx, "voice_start")

    /**
     * A null query is sent as an empty string.
     */
    @JvmStatic
    fun statMidVqa(ctx: AICaptureConfirmationContext, text: String?) =
        click(ctx, "mid_vqa", mapOf("query" to (text ?: "")))

    @JvmStatic
    fun trackFunction(ctx: AICaptureConfirmationContext, item: FunctionItem) =
        click(ctx, "function_click", mapOf("function" to (item.action ?: ""), "scene" to (item.scene ?: "")))

    @JvmStatic
    fun trackCrop(ctx: AICaptureConfirmationContext) = click(ctx, "crop")

    @JvmStatic
    fun trackDismiss(ctx: AICaptureConfirmationContext) = click(ctx, "dismiss")

    /** The functions offered for the picture were shown. */
    @JvmStatic
    fun trackResult(ctx: AICaptureConfirmationContext, result: List<FunctionItem>) =
        expose(ctx, "function_show", mapOf("functions" to result.joinToString(",") { it.action ?: "" }))

    /** The suggested queries were shown. */
    @JvmStatic
    fun trackError(ctx: AICaptureConfirmationContext, error: List<ImageSugData>) =
        expose(ctx, "sug_show", mapOf("sug_count" to error.size.toString()))
}
