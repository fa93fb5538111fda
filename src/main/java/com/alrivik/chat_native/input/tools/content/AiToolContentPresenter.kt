/*
 * Binds an AI tool item to the content view through the base presenter and can restore a previous
 * selection from a JSON string. Each first-level, second-level or third-level category choice is
 * reported with the bound item's scene and title.
 */
package com.alrivik.chat_native.input.tools.content

import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories2
import app.log.FallbackDelegatingLogger
import app.chat.report.ChatInputReporter

class AiToolContentPresenter(
    private val chatInputReport: ChatInputReporter,
    aiToolDataKey: String,
    mContentView: AIToolContentView
) : BaseAiToolContentPresenter(aiToolDataKey, mContentView) {
    private var toolItem: AiToolItem? = null

    override val contentView: AIToolContentView = mContentView

    /**
     * initPresenter runs before restoration so that the parsed selection is applied to freshly
     * initialised state. Null or empty initData skips restoration, and errors during restore are
     * logged and swallowed.
     */
    fun bindItem(item: AiToolItem?, initData: String?) {
        this.toolItem = item
        initPresenter()
        try {
            if (initData?.isNotEmpty() == true) {
                AiToolContentSelectDataHelper.parseSelectData(initData, selectionState)
                restoreSelection()
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.w("AIToolContentPresenter", "inputSupplement error $e")
        }
    }

    override fun onCmsItemSelected(item: AiWriteCmsConfigData?) {
        chatInputReport.reportFirstCategoryClick(toolItem?.aiToolScene, toolItem?.title, item?.label)
    }

    override fun onSecondCategorySelected(item: Categories2?) {
        chatInputReport.reportSecondCategoryClick(toolItem?.aiToolScene, toolItem?.title, item?.label)
    }

    override fun onInputChanged(title: String?) {
        chatInputReport.reportThirdCategoryClick(toolItem?.aiToolScene, toolItem?.title, title)
    }

    /**
     * No default prompt is offered for content creation.
     */
    override fun getDefaultChatPrompt(): String = ""
}
