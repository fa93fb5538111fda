/*
 * Hosts the content-creation AI tool panel shown above the chat input. Selecting a tool, or a
 * qualifying availability check, leads to showPanel. On the first call it attaches the lazily
 * built content view and creates the presenter; on every call it rebinds the item, switches the
 * editor to multi-line and marks the tool active. Whether the panel counts as hidden depends on
 * the base class's attached and active flags plus the view's visibility. sendQuery rewrites the
 * typed text with the presenter's current selection and sends the selection along in serialized
 * form.
 */
package com.alrivik.chat_native.input.tools.content

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import chattool.ChatToolAbility
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.input.ChatEditorLayer
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.ChatInputSendData
import com.alrivik.chat_native.input.tools.AbstractAiToolView
import com.alrivik.chat_native.input.tools.aiwrite.AiWriteListener
import com.alrivik.chat_native.window.InputSearchMode
import app.chat.model.QcQuestion

open class AiToolContentController(private val ability: ChatToolAbility) : AbstractAiToolView(ability),
    AiWriteListener {
    /**
     * Built on first access from the current item, so an item must already be set; showPanel sets
     * it before anything touches this view.
     */
    protected val toolContentView: AIToolContentView by lazy {
        AIToolContentView(
            ability.getBizContext().getContext(),
            getCurrentItem()!!,
        )
    }
    /**
     * Assigned only during the first attach in showPanel; until then the description is empty and
     * visibility changes are ignored.
     */
    private var presenter: AiToolContentPresenter? = null

    override fun getDescription(): String {
        return presenter?.placeholderText ?: ""
    }

    override fun getContentView(): View {
        return toolContentView
    }

    override fun onToolSelected(item: AiToolItem, initData: String?) {
        super.onToolSelected(item, initData)
        showPanel(item, initData)
    }

    override fun onContent(text: String) {
        ability.getInputLayer().getInputView().getEditText()
            .setHint(text)
    }

    /**
     * A hidden panel reports false. A visible one is closed through exitTool and reports true, so
     * this call also dismisses the panel.
     */
    override fun isExpanded(): Boolean {
        val contentHidden = isContentHidden()
        if (contentHidden) {
            return false
        }
        exitTool()
        return true
    }

    override fun getToolCount(): Int {
        // measuredHeight is the view's height after its last measure pass, and is 0 if it has
        // never been measured.
        return if (isContentHidden()) 0 else toolContentView.measuredHeight
    }

    /**
     * The checks short-circuit, so the lazy view is not built while the tool is unattached or
     * inactive.
     */
    private fun isContentHidden(): Boolean {
        return !isAttached() || !isActive() || toolContentView.visibility == View.GONE
    }

    override fun setVisible(show: Boolean) {
        presenter?.onVisibilityChanged(show)
    }

    private fun showPanel(item: AiToolItem, initData: String?) {
        setCurrentItem(item)
        // The one-time setup is guarded by the attached flag: later selections reuse the same view
        // and presenter and only rebind them.
        if (!isAttached()) {
            setAttached(true)
            getContainer().layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = ChatEditorLayer.BAR_MARGIN
                rightMargin = ChatEditorLayer.BAR_MARGIN
            }
            getContainer().addView(toolContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            ability.addToolBarView(getContainer())
            toolContentView.setCloseBtnListener(this)
            // The CMS key is read from the item current at first attach, and later items keep
            // using this presenter.
            presenter = AiToolContentPresenter(ability.getChatInputReport(), getCurrentItem()!!.panelContentCmsKey, toolContentView)
            toolContentView.setPresenter(presenter)
        }
        getContentView().visibility = View.VISIBLE
        presenter?.bindItem(item, initData)
        // Only expands when the editor is not already multi-line, so showing the panel again
        // leaves the editor state alone.
        if (!ability.getInputLayer().getBrareLor().isMultiLine()) {
            ability.expandEditor()
            ability.getInputLayer().getBrareLor()
                .changeStatus(BrareLorStatus.MULTI_LINE)
        }
        restoreView()
        ability.refreshInputBar()
        ability.updateInputBarState(resolveInputState())
        ability.getChatViewModel().getInputBarViewModel().registerEffectHandler(ChatInputAction.OnPanelShowStateChange(true))
        setActive(true)
    }

    override fun onFinish() {
        exitTool()
    }

    /**
     * Besides answering, this opens the panel at once when the item has the content-creation type
     * and a non-empty CMS key.
     */
    override fun isToolAvailable(item: AiToolItem): Boolean {
        val canShow = item.aiToolItemType == AI_TOOL_ITEM_TYPE_CONTENT_CREATION
                && !TextUtils.isEmpty(item.panelContentCmsKey)
        if (canShow) {
            showPanel(item, null)
        }
        return canShow
    }

    /**
     * Returns false, leaving the query unhandled, when the panel is hidden or the query is blank
     * such as "  ".
     */
    override fun sendQuery(query: String, params: Any?, querySource: InputQuerySource, list: List<QcQuestion>?): Boolean {
        if (isContentHidden()) {
            return false
        }
        if (query.isBlank()) {
            return false
        }
        // The presenter is non-null here because a non-hidden panel is attached, and attaching
        // creates the presenter.
        val selectData = presenter!!.categoryTextAfterRefresh
        // The typed query is merged into the placeholders of the selected category text before
        // sending.
        val realQuery = AiModelConfigManager.replacePlaceholders(selectData, query)
        // The view model's search mode is used only for items that support it; other items send
        // NONE.
        val searchMode = if (getCurrentItem()?.isSupportDs == true) {
            ability.getChatViewModel().getSearchMode()
        } else {
            InputSearchMode.NONE
        }
        val finalQuery = ChatInputSendData(
            text = realQuery,
            searchMode = searchMode,
            querySource = querySource,
            isDefaultQuery = !TextUtils.isEmpty(query),
            uploadSession = params as UploadSession?,
            extraParams = null,
            aiToolScene = getCurrentItem()!!.aiToolScene,
            selectData = AiToolContentSelectDataHelper.serializeSelectData(selectData),
        )
        ability.sendChatInput(finalQuery)
        return true
    }

    override fun onThemeChanged() {
        toolContentView.onThemeChanged()
    }

    companion object {
        //内容创作
        const val AI_TOOL_ITEM_TYPE_CONTENT_CREATION = "title_content"
    }
}
