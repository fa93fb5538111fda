/*
 * Every report goes through click or expose. event builds a StatEvent whose name is both the event
 * name and the last part given to concat4, and ChatReportParams.buildParams combines the window
 * context with the call's own map. Clicks go to onClick with code 19999 and exposures go to
 * onPageExpose. The object keeps no state, so calls may come in any order.
 */
package stats

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.chat.stats.ChatReportParams
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.ChatInputState
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat_native.input.TextInputState

/**
 * 聊天输入栏的点击与曝光上报
 */
object ChatStatsReporter {

    /** send_entry of a voice result sent as a question. */
    val sendEntry: String = "voice"

    /**
     * These are the send_entry values for a question sent from the vqa box and from an image
     * suggestion, beside sendEntry for voice.
     */
    fun vqaBoxSendEntry(): String = "vqa_box"

    fun sugSendEntry(): String = "image_sug"

    /**
     * Panel show and hide exposures carry only the context parameters, with no map of their own.
     */
    fun statMorePanelShow(context: ChatWindowContext) = expose(context, "more_panel_show")

    fun statMorePanelHide(context: ChatWindowContext) = expose(context, "more_panel_hide")

    fun statMoreItemExposure(context: ChatWindowContext, itemType: String, itemIndex: Int, extra: Map<String, String>?) {
        // Caller extras are put first, so item_type and item_index replace any extra with the same
        // key. A null extra adds nothing.
        expose(context, "more_panel_item_show", mutableMapOf<String?, String?>().apply {
            extra?.let { putAll(it) }
            put("item_type", itemType)
            put("item_index", itemIndex.toString())
        })
    }

    /**
     * The album and capture clicks differ only in click_entry: the same album_click event is sent
     * with more_panel here and with panel_more below.
     */
    fun clickAlbumInMorePanel(context: ChatWindowContext) = click(context, "album_click", entry("more_panel"))

    fun clickAlbumInPanelMore(context: ChatWindowContext) = click(context, "album_click", entry("panel_more"))

    fun clickCaptureInMorePanel(context: ChatWindowContext) = click(context, "capture_click", entry("more_panel"))

    fun clickCaptureInTextBar(context: ChatWindowContext) = click(context, "capture_click", entry("text_bar"))

    fun clickLive(context: ChatWindowContext) = click(context, "live_click")

    fun clickDocument(context: ChatWindowContext) = click(context, "document_click")

    fun clickRetry(context: ChatWindowContext, file: UploadFileState) =
        click(context, "upload_retry_click", fileParams(file))

    fun clickRemoveFile(context: ChatWindowContext, file: UploadFileState) =
        click(context, "upload_remove_click", fileParams(file))

    fun clickVoiceSwitch(context: ChatWindowContext) = click(context, "voice_switch_click")

    fun clickVoiceStart(context: ChatWindowContext) = click(context, "voice_start_click")

    /**
     * The state's enum name is sent lowercased.
     */
    fun switchInputState(context: ChatWindowContext, state: TextInputState) =
        click(context, "input_state_switch", mutableMapOf<String?, String?>("input_state" to state.name.lowercase()))

    fun inspiration(context: ChatWindowContext, show: Boolean, fromH5: Boolean) =
        click(context, "inspiration_click", mutableMapOf<String?, String?>("show" to show.toString(), "from_h5" to fromH5.toString()))

    fun clickSug(context: ChatWindowContext, sug: ImageSugItem) =
        click(context, "image_sug_click", mutableMapOf<String?, String?>("sug_text" to sug.text, "sug_type" to sug.type))

    /**
     * text_length is 0 when there is no send text, and file_count is the number of entries in the
     * upload panel's data.
     */
    fun reportInputState(state: ChatInputState, context: ChatWindowContext) {
        click(context, "input_state", mutableMapOf<String?, String?>(
            "input_state" to state.textInputState.name.lowercase(),
            "text_length" to (state.sendText?.length ?: 0).toString(),
            "file_count" to state.uploadPanel.data.size.toString()
        ))
    }

    /**
     * The duration is sent as its plain number, with no unit conversion.
     */
    fun reportVoiceDuration(context: ChatWindowContext, duration: Long) =
        click(context, "voice_duration", mutableMapOf<String?, String?>("duration" to duration.toString()))

    /** The voice input failed to recognise speech (the one error code the voice listener reports). */
    fun reportError(context: ChatWindowContext) = click(context, "voice_error")

    private fun entry(entry: String): MutableMap<String?, String?> = mutableMapOf<String?, String?>("click_entry" to entry)

    /**
     * file_type is null when the file has no type, and the upload state is sent lowercased.
     */
    private fun fileParams(file: UploadFileState): MutableMap<String?, String?> =
        mutableMapOf<String?, String?>("file_type" to file.data.fileType?.name, "upload_state" to file.state.name.lowercase())

    private fun event(context: ChatWindowContext, name: String): StatEvent =
        StatEvent.ofWithArg(context.bizId, name, StrUtil.concat4("a2s0k", context.bizName, "chat_input", name), "ai_chat")

    /**
     * params defaults to null, which is handed to buildParams as is.
     */
    private fun click(context: ChatWindowContext, name: String, params: MutableMap<String?, String?>? = null) {
        ControlEventHub.listener.onClick(19999, event(context, name), ChatReportParams.buildParams(context, params))
    }

    private fun expose(context: ChatWindowContext, name: String, params: MutableMap<String?, String?>? = null) {
        // Unlike click, no event code is passed.
        ControlEventHub.listener.onPageExpose(event(context, name), ChatReportParams.buildParams(context, params))
    }
}
