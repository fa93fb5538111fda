/*
 * Runs the deep research tool panel in the chat input. attachToLayer builds the view once and adds
 * its container to the tool bar, and it must run before the members that use drsBarView directly.
 * Selecting the tool calls isToolAvailable, which switches the input bar into tool mode, shows or
 * hides suggestions and applies the hint. Typed queries go through sendQuery and suggestion taps
 * go through sendSuggestion. Both build DRS ChatInputSendData and pass it to the ability, and a
 * String given to handleResult is carried as preText on later typed queries.
 */
package com.alrivik.chat_native.input.tools.drs

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import chattool.ChatToolAbility
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.input.ChatEditorLayer
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.ChatInputSendData
import com.alrivik.chat_native.input.model.DrsInfo
import com.alrivik.chat_native.input.tools.AbstractAiToolView
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.window.InputSearchMode
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.DimenUtil
import app.chat.model.QcQuestion
import java.util.UUID

class AIDrsHandler(private val ability: ChatToolAbility) : AbstractAiToolView(ability),
    ToolCallback {

    override fun getAbility(): ChatToolAbility {
        return ability
    }

    /**
     * Assigned only in attachToLayer. getContentView, isToolAvailable and onThemeChanged read it
     * unguarded, so calling them first throws UninitializedPropertyAccessException.
     */
    private lateinit var drsBarView: AIDrsView

    /**
     * Passed as hideSugView when the view is built, and read in isToolAvailable to pick
     * showSugView or hideSugView.
     */
    private var expanded: Boolean = false

    override fun getDescription(): String = defaultInputHint ?: ""
    override fun getDefaultHeight(): Int = DimenUtil.dpToPx(120f)

    /**
     * Holds the last non-null defaultInputHint from isToolAvailable, and getDescription falls back
     * to an empty string while it is null.
     */
    private var defaultInputHint: String? = null
    private var extraText: String? = ""

    /**
     * This always returns false, so the early returns that check it in sendQuery, isToolAvailable
     * and sendSuggestion are never taken.
     */
    private val isLoading2: Boolean
        get() = false

    override fun getContentView(): View = drsBarView

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        // Before attachToLayer the view does not exist yet, so only the flag is stored and it is
        // applied when the view is built.
        if (::drsBarView.isInitialized) {
            drsBarView.applyHideSugView(expanded)
        }
    }

    override fun onClose() {
        if (isPendingReset()) {
            // The reset is scheduled 100 ms later, so it runs after the synchronous hide and close
            // calls below.
            MainScope().launch {
                delay(100)
                ability.resetInputBar()
            }
        }
        ability.hideToolPanel()
        ability.closeAiTool(true, true, false, true, "drsClose")
        setActive(false)
    }

    override fun onToolSelected(item: AiToolItem, extra: String?) {
        super.onToolSelected(item, extra)
        // Setup runs only on the first selection, while tool mode and the refresh happen on every
        // selection.
        if (!isActive()) {
            isToolAvailable(item)
        }
        ability.getInputLayer().getInputBar().setToolMode(true)
        ability.refreshInputBar()
    }

    override fun clearTools() {
        // nothing to clear
    }

    override fun isLoading(): Boolean {
        return false
    }

    override fun sendQuery(
        query: String,
        extra: Any?,
        source: InputQuerySource,
        checkData: List<QcQuestion>?
    ): Boolean {
        // Returning false leaves the query to the caller when this tool is inactive or its view is
        // gone.
        if (!isActive() || getContentView().visibility == View.GONE) return false
        if (isLoading2) {
            return true
        }
        if (ability.interceptQuery(query)) {
            return true
        }
        val searchMode = InputSearchMode.DRS
        // Any non-empty text sets isDefaultQuery, so an empty query with only an upload sends
        // false. The cast throws unless extra is an UploadSession or null, and getCurrentItem()!!
        // throws if no item is selected.
        val shouldNewSession = !TextUtils.isEmpty(query)
        val uploadSession = extra as UploadSession?
        val chatInput = ChatInputSendData(
            text = query,
            searchMode = searchMode,
            querySource = source,
            isDefaultQuery = shouldNewSession,
            uploadSession = uploadSession,
            extraParams = null,
            aiToolScene = getCurrentItem()!!.aiToolScene,
            drsInfo = DrsInfo(preText = extraText),
        )
        ability.sendChatInput(chatInput)
        return true
    }

    override fun isToolAvailable(item: AiToolItem): Boolean {
        if (isLoading2) {
            return false
        }
        // The result of super is not used, and this method returns true once setup is done.
        super.isToolAvailable(item)
        ability.getInputLayer().getInputBar().setToolMode(true)
        drsBarView.also {
            if (expanded) {
                it.showSugView()
            } else {
                it.hideSugView()
            }
        }
        restoreView()
        // If the item has no hint, the previous hint stays on both the input view and
        // defaultInputHint.
        item.defaultInputHint?.also {
            ability.getInputLayer().getInputView().setHint(it)
            defaultInputHint = it
        }
        ability.updateInputBarState(InputBarState.AI_DRS)
        return true
    }

    override fun handleResult(result: Any?) {
        // Any other result type is ignored and the earlier extraText is kept.
        if (result is String) {
            extraText = result
        }
    }

    override fun onThemeChanged() {
        drsBarView.onThemeChanged()
    }

    override fun attachToLayer() {
        // The isAttached check makes repeated calls do nothing after the first, so only one view
        // and container are added.
        if (!isAttached()) {
            setAttached(true)
            drsBarView = AIDrsView(
                ability.getBizContext().getContext(), ability.getChatInputReport(),
                titleBarCloseListener = this,
                hideSugView = expanded
            ) {
                // Each suggestion tap inside the view is routed to sendSuggestion with this
                // handler.
                sendSuggestion(this, it)
            }
            getContainer().addView(getContentView(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            getContainer().layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = ChatEditorLayer.BAR_MARGIN
                rightMargin = ChatEditorLayer.BAR_MARGIN
            }
            ability.addToolBarView(getContainer())
        }
    }

    companion object {

        internal fun sendSuggestion(handler: AIDrsHandler, item: DRSSugItem) {
            if (handler.isLoading2) {
                return
            }
            // An empty query falls back to the suggestion title
            val query = if (item.query?.isEmpty() == true) item.title else item.query
            val chatInput = ChatInputSendData(
                text = query,
                searchMode = InputSearchMode.DRS,
                querySource = InputQuerySource.SUGGESTION,
                isDefaultQuery = false,
                uploadSession = null,
                extraParams = null,
                aiToolScene = handler.getCurrentItem()?.aiToolScene,
                drsInfo = DrsInfo(),
                qaTemplateId = UUID.randomUUID().toString(),
            )
            // Each tap gets a fresh UUID as qaTemplateId. The same id goes into the click report
            // and the sent input, and the report is made before sending.
            handler.ability.getChatInputReport().reportDrsSugQueryClick(chatInput.qaTemplateId.toString(), item.title)
            handler.ability.sendChatInput(chatInput)
        }
    }
}
