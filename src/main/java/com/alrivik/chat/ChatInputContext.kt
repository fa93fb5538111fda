package com.alrivik.chat

import com.alrivik.chat.config.ChatConfig

/**
 * The input state of one chat window: whether its agent has instructions, whether the
 * suggestion margin shows, whether the input bar is expanded, the attachment and extra the
 * window was opened with, the text the input bar starts with and the files still to restore.
 */
class ChatInputContext(val agentConfig: ChatConfig) {

    /** What the web page is told the input bar starts with; null when nothing was preset. */
    data class InputBarData(
        val queryText: String? = null,
        val preOrder: String? = null,
        val preScene: String? = null,
        val presetScene: String? = null,
        val midSugId: String? = null,
        val presetReqId: String? = null,
    )

    private var hasInstructions = false
    private var sugMargin = true
    private var expanded = false
    private var file: ChatFile? = null
    private var extraData: String? = null

    /** The text the input bar starts with, if the window was opened with one. */
    var inputBarData: InputBarData? = null

    /** The files of the opening attachment that the input bar has still to restore. */
    var pendingFileInput: ChatFileInput? = null

    /** The attachment the window was opened with, if any. */
    val chatFile: ChatFile?
        get() = file

    /** The extra the window was opened with, if any. */
    val extra: String?
        get() = extraData

    fun setHasInstructions(value: Boolean) {
        hasInstructions = value
    }

    fun hasInstructions(): Boolean = hasInstructions

    fun setSugMargin(value: Boolean) {
        sugMargin = value
    }

    fun isSugMargin(): Boolean = sugMargin

    fun setExpanded(value: Boolean) {
        expanded = value
    }

    fun isExpanded(): Boolean = expanded

    /** Keeps the attachment; one with files is also queued for the input bar to restore. */
    fun setFile(chatFile: ChatFile?) {
        file = chatFile
        pendingFileInput = chatFile?.takeIf { it.isAvailable() }?.let { ChatFileInput(it.meta) }
    }

    fun setExtra(extra: String?) {
        extraData = extra
    }
}
