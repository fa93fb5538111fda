/*
 * Runs a translate tool inside the chat input bar. It wraps an AITranslateView that holds the
 * source and target language buttons and a popup, and it reaches the input layer, the view model
 * and sending through ChatToolAbility. Selecting the tool turns on tool mode and sets the
 * translate hint. Incoming text that parses as ChatAITranslateSupplement JSON fills the language
 * buttons. On send, the query is wrapped with the target language and sent with the current tool's
 * scene, and closing hides the panel and resets the input state.
 */
package com.alrivik.chat_native.input.tools.translate

import android.text.TextUtils
import android.view.View
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.ChatAITranslateSupplement
import com.alrivik.chat_native.contentview.chatlist.ui.parseJsonString
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.TranslateData
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.ChatInputSendData
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AbstractAiToolView
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.window.InputSearchMode
import logging.Logger2
import chattool.ChatToolAbility
import kotlinx.coroutines.delay
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import util.DimenUtil
import app.chat.model.QcQuestion
import app.chat.config.AiChatConfig

class AITranslateHandler(ability: ChatToolAbility) : AbstractAiToolView(ability), ToolCallback {

    /**
     * Kotlin initializes properties in declaration order, so this must stay above translateView,
     * whose initializer calls getAbility() and so reads this field.
     */
    private val toolAbility: ChatToolAbility = ability

    private var translateView: AITranslateView = AITranslateView(
        getAbility().bizContext.getContext(),
        getAbility().chatInputReport,
        this
    )

    override fun getAbility(): ChatToolAbility = toolAbility

    override fun getContentView(): View = translateView
    override fun getDescription(): String = AiChatConfig.getTranslateInputHint()
    override fun clearTools() {
        translateView.dismissPopup()
    }

    /**
     * The tool counts as loading for exactly as long as the view's popup is showing.
     */
    override fun isLoading(): Boolean {
        return translateView.isShowingPopupWindow
    }

    /**
     * A null input gives null and changes nothing. A parse failure is logged and leaves both
     * buttons as they were.
     */
    override fun onInputText(inputText: String?) {
        runCatching {
            val data = inputText?.let {
                inputText.parseJsonString(ChatAITranslateSupplement::class.java)
            }
            data
        }.onFailure {
            Logger2.e(it.message)
        }.onSuccess {
            it?.apply {
                translateView.apply {
                    setStartBtnContent(fyFrom)
                    setEndBtnContent(fyTo)
                }
            }
        }
    }

    override fun getDefaultHeight(): Int {
        return DimenUtil.dpToPx(105f)
    }

    /**
     * Always returns true. Its real work is the side effects: tool mode on, the view restored and
     * the translate hint put in the input view.
     */
    override fun isToolAvailable(aiToolItem: AiToolItem): Boolean {
        super.isToolAvailable(aiToolItem)
        getAbility().inputLayer.getInputBar().setToolMode(true)
        restoreView()
        getAbility().inputLayer.getInputView().setHint(AiChatConfig.getTranslateInputHint())
        return true
    }

    override fun onThemeChanged() {
        translateView.onThemeChanged()
    }

    override fun onToolSelected(aiToolItem: AiToolItem, text: String?) {
        super.onToolSelected(aiToolItem, text)
        // The activation steps run only when the tool is not already active. Tool mode is set and
        // the bar refreshed either way.
        if (!isActive()) {
            isToolAvailable(aiToolItem)
        }
        getAbility().inputLayer.getInputBar().setToolMode(true)
        getAbility().refreshInputBar()
    }

    override fun onClose() {
        if (isPendingReset()) {
            // A fresh MainScope with a 100 ms delay makes resetInputBar run after the
            // hideToolPanel and resetInputState calls below have already happened.
            MainScope().launch {
                delay(100)
                getAbility().resetInputBar()
            }
        }
        getAbility().hideToolPanel()
        getAbility().resetInputState(true, true, false, true, "translateClose")
        setActive(false)
    }

    override fun sendQuery(
        query: String,
        uploadSession: Any?,
        source: InputQuerySource,
        questions: MutableList<QcQuestion>?
    ): Boolean {
        // Returns false without sending when the tool is inactive or its content view is GONE.
        if (!isActive() || getContentView().visibility == View.GONE) return false
        // Records both languages on the input bar view model before the message is sent.
        getAbility().chatViewModel.getInputBarViewModel().registerEffectHandler(
            ChatInputAction.OnUpdateTranslateData(TranslateData(translateView.startLanguage, translateView.targetLanguage))
        )
        // The format receives the target language first and the raw query second.
        val text =
            String.format(AiChatConfig.getTranslateQueryFormat(), translateView.targetLanguage, query)
        // The view model's search mode is used only if the current item has isSupportDs. A missing
        // item or no support gives NONE.
        val searchType = getCurrentItem()?.run {
            if (isSupportDs) {
                getAbility().chatViewModel.getSearchMode()
            } else {
                InputSearchMode.NONE
            }
        } ?: InputSearchMode.NONE
        // An empty query is sent with isDefaultQuery false.
        val addToHistory = !TextUtils.isEmpty(query)
        // uploadSession must be null or an UploadSession, or the cast throws. A current item must
        // exist, or the !! throws.
        getAbility().sendChatInput(
            ChatInputSendData(
                text = text,
                searchMode = searchType,
                querySource = source,
                isDefaultQuery = addToHistory,
                uploadSession = uploadSession as UploadSession?,
                aiToolScene = getCurrentItem()!!.aiToolScene
            )
        )
        return true
    }
}
