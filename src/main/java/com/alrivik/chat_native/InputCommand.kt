package com.alrivik.chat_native

import chat.bridge.AIWriteSelectParams
import chat.bridge.ChatOpenParams
import chat.bridge.ImageSource
import chatinput.SearchOption
import com.alibaba.fastjson.JSONObject
import com.alrivik.chat_native.input.InputQuerySource

class InputCommand {
    var files: InputFiles? = null
    var voiceEnabled = false
    var searchEnabled = false
        private set
    var messageConfig: ImageSource? = null
    var extraData: AIWriteSelectParams? = null
        private set
    var title: String? = null
    var subtitle: String? = null
        private set
    var sourceId: String? = null
    val params: MutableMap<String, String> = mutableMapOf()
    var forceRecord: Boolean = false
        private set
    var inputText: String? = null
    var querySource: InputQuerySource? = null
    var hidden: Boolean = false

    /** The query a command sends (a welcome-page PAA click), or null when it only fills the editor. */
    var searchOption: SearchOption? = null
    var statSource: String? = null
    val statParams: MutableMap<String, String> = mutableMapOf()
    var requestId: String? = null
    var queryType: String? = null
    var autoSend: Boolean = false
    var metaInfo: JSONObject? = null
    var aiToolScene: String? = null
    var useAiTool: Boolean = true
    var attachmentData: AttachmentData? = null

    /** A command runs in tool mode when it carries an AI tool scene it is allowed to use. */
    val isToolMode: Boolean get() = useAiTool && !aiToolScene.isNullOrEmpty()

    /** The id the sent query is reported under: the request id the command was sent with. */
    val queryId: String? get() = requestId

    fun applyOpenParams(openParams: ChatOpenParams) {
        // Replaced on every call: absent camera params reset files to null.
        files = openParams.cameraCaptureParams?.let { InputFiles(it) }
        messageConfig = openParams.imageSource
        voiceEnabled = openParams.voiceEnabled
        searchEnabled = openParams.searchEnabled
        extraData = openParams.aiWriteSelectParams
        // Without displayState, title, subtitle and forceRecord keep their previous values.
        openParams.displayState?.let { state ->
            // read but not stored
            state.actionText
            subtitle = state.subtitle
            title = state.title
            // A null visible flag leaves forceRecord unchanged rather than resetting it to false.
            forceRecord = state.visible ?: forceRecord
            state.hint
        }
    }
}
