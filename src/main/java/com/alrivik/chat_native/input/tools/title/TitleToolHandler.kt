/*
 * Handles AI tool items of type "title". When such an item is selected, it dismisses the input
 * panel, puts the input bar into tool mode, fills an AITitleBarView header, applies the item's
 * input hint and marks itself active. While it is active, sendQuery formats the text with the
 * item's rule and sends it with a search mode and the item's scene. The header's close button and
 * isExpanded both end in exitTool, which leaves tool mode. getToolCount reports the header's
 * measured height.
 */
package com.alrivik.chat_native.input.tools.title

import chattool.ChatToolAbility
import android.text.TextUtils
import android.view.View
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.ChatInputSendData
import com.alrivik.chat_native.input.tools.AbstractAiToolView
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.ui.resource.ResourceUtil
import app.log.FallbackDelegatingLogger
import app.chat.model.QcQuestion
import util.DimenUtil

class TitleToolHandler(
    private val ability: ChatToolAbility
) : AbstractAiToolView(ability), ToolCallback {

    /**
     * Created with this handler as its callback, so a close click reaches onClose.
     */
    private val titleBar: AITitleBarView by lazy { createTitleBar(this) }
    /**
     * The last hint applied from an item. getDescription returns it, and exitTool does not clear
     * it.
     */
    private var inputHint: String? = null

    private fun createTitleBar(toolCallback: ToolCallback): AITitleBarView {
        return AITitleBarView(getAbility().getBizContext().getContext(), toolCallback)
    }

    override fun getContentView(): View {
        return titleBar
    }

    override fun onClose() {
        exitTool()
    }

    override fun exitTool() {
        super.exitTool()
        // Turns tool mode off on the input bar, undoing setToolMode(true) from isToolAvailable.
        getAbility().getInputLayer().getInputBar().setToolMode(false)
    }

    /**
     * For a "title" item this call activates the tool and returns true. Any other type deactivates
     * it and returns false.
     */
    override fun isToolAvailable(item: AiToolItem): Boolean {
        if (item.aiToolItemType == "title") {
            if (getAbility().getInputLayer().getPanel().isShowing()) {
                getAbility().getInputLayer().getPanel().dismiss(false)
            }
            super.isToolAvailable(item)
            getAbility().getInputLayer().getInputBar().setToolMode(true)
            // Passes both the drawable from iconRes and the URL for the current day or night mode;
            // AITitleBarView uses the drawable whenever it is non-null.
            titleBar.setData(
                item.title,
                ResourceUtil.getDrawable(item.iconRes),
                if (ResourceUtil.isNightMode()) item.iconNight else item.icon
            )
            // Runs after setData, so it overrides the padding that initViews set and adds 17dp at
            // the bottom.
            titleBar.setPadding(
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(20f),
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(17f)
            )
            restoreView()
            if (getAbility().getInputLayer().getPanel().isShowing()) {
                getAbility().getInputLayer().getPanel().dismiss(false)
            }

            // The hint is replaced only when the item defines one; otherwise the earlier hint and
            // inputHint stay.
            if (item.defaultInputHint != null) {
                getAbility().getInputLayer().getInputBar().getEditText().setHint(item.defaultInputHint)
                inputHint = item.defaultInputHint
            }
            setActive(true)
            return true
        } else {
            setActive(false)
        }
        return false
    }

    override fun onThemeChanged() {
        titleBar.onThemeChanged()
    }

    /**
     * Returns a height in pixels rather than a count: 0 when inactive or GONE, and measuredHeight
     * otherwise, which is 0 before the first measure pass.
     */
    override fun getToolCount(): Int {
        if (!isActive()) {
            return 0
        }
        return if (titleBar.visibility != View.GONE) titleBar.measuredHeight else 0
    }

    /**
     * When active, it exits the tool as a side effect and returns true, so the caller sees the
     * event as handled.
     */
    override fun isExpanded(): Boolean {
        if (isActive()) {
            exitTool()
            return true
        }
        return false
    }

    override fun getAbility(): ChatToolAbility {
        return ability
    }

    override fun sendQuery(
        query: String,
        uploadSession: Any?,
        source: InputQuerySource,
        questions: List<QcQuestion>?
    ): Boolean {
        // Returning false for an inactive tool or a blank query leaves the input to other
        // handling.
        if (!isActive()) {
            return false
        }
        if (query.isBlank())  return false
        val sendQueryData = updateSendQueryData(query)
        // The view model's search mode is used only when the current item supports it. With no
        // item, or without that support, the mode is NONE.
        val mode = getCurrentItem()?.let {
            if (it.isSupportDs) {
                getAbility().getChatViewModel().getSearchMode()
            } else {
                InputSearchMode.NONE
            }
        } ?: InputSearchMode.NONE
        val sendData = ChatInputSendData(
            text = sendQueryData,
            searchMode = mode,
            querySource = source,
            isDefaultQuery = !TextUtils.isEmpty(query),
            uploadSession = uploadSession as UploadSession?,
            aiToolScene = getCurrentItem()!!.aiToolScene,
        )
        getAbility().sendChatInput(sendData)
        return true
    }

    // Wraps the query with the current tool's format rule; falls back to the raw query.
    private fun updateSendQueryData(query: String): String {
        // With rule "Title: %s" and query "cats", the result is "Title: cats". A rule that
        // String.format cannot apply to one string argument lands in the catch and sends the raw
        // query.
        val rule = getCurrentItem()?.sendQueryRule?.takeIf { it.isNotEmpty() } ?: return query
        return try {
            String.format(rule, query)
        } catch (e: Exception) {
            FallbackDelegatingLogger.error("TitleHandler", "updateSendQueryData error: $e")
            query
        }
    }

    /**
     * Reuses isToolAvailable to activate the tool or deactivate it for the selected item; the
     * returned result is ignored.
     */
    override fun onToolSelected(aiToolItem: AiToolItem, source: String?) {
        super.onToolSelected(aiToolItem, source)

        isToolAvailable(aiToolItem)
    }

    /**
     * Returns an empty string when no item has supplied a hint.
     */
    override fun getDescription(): String {
        return inputHint ?: ""
    }
}
