/*
 * Runs the translate tool in the chat input. It tracks attached files in fileState, keeps the
 * input hint in step with those files, and on send wraps the typed text in a translation prompt
 * built from the source and target languages chosen in the view. Both fileState and the view call
 * back into updateInputHint, so any change to the file list refreshes the hint. Selecting the
 * tool, or checking it, registers fileState as the file bar's upload and status listener. exitTool
 * removes those listeners and clears the files, so the two steps must be paired. onInputText reads
 * a JSON supplement to preset the languages in LanguageRepository.
 */
package com.alrivik.chat_native.input.tools.translate

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import app.chat.config.AiChatConfig
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.ChatAITranslateSupplement
import com.alrivik.chat_native.contentview.chatlist.ui.parseJsonString
import com.alrivik.chat_native.input.ChatEditorLayer
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.TranslateData
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.ChatInputSendData
import com.alrivik.chat_native.input.tools.AbstractAiToolView
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.input.tools.translate.model.LanguageRepository
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger2
import spm.SpmUtil
import app.camera.contract.StatEvent
import statmanager.StatManager
import chattool.ChatToolAbility
import uploaditem.DocUploadItem
import uploaditem.ImageItem2
import app.chat.model.QcQuestion

class QWAITranslateHandler(
    ability: ChatToolAbility
) : AbstractAiToolView(ability), ToolCallback {

    private val ability = ability

    /**
     * Attachments for this tool only; its callback refreshes the hint whenever the list changes.
     */
    private val fileState: UploadFileList =
        UploadFileList(
            ability.fileBarController,
            {
                updateInputHint()
            },
        )

    /**
     * The Boolean is true only in DS search mode. The last two lambdas let the view refresh the
     * hint and ask whether a reset is pending.
     */
    private val view = QWAITranslateView(
        ability.bizContext.getContext(),
        ability.chatViewModel.getSearchMode() == InputSearchMode.DS,
        ability.chatInputReport,
        this,
        ability.fileBarController.getEditor(),
        fileState,
        {
            updateInputHint()
        },
        {
            isPendingReset()
        }
    )

    override fun getContentView(): View =
        view

    /**
     * Set in isToolAvailable; while it stays empty, getTranslateHint falls back to the configured
     * default.
     */
    private var hintText = ""

    override fun onToolSelected(aiToolItem: AiToolItem, text: String?) {
        super.onToolSelected(aiToolItem, text)
        // isToolAvailable runs here for its side effects (exposure stat, hint, listeners), and its
        // result is ignored.
        if (!isActive()) {
            isToolAvailable(aiToolItem)
        }

        ability.fileBarController.let {
            it.setFileStatusUpdateListener(fileState)
            it.setUploadListener(fileState)
            // The controller gets a new mutable list built from the current items.
            it.setAttachments(fileState.fileItems.toMutableList())
        }
        ability.fileBarController.setExpanded(false)
        ability.refreshInputBar()
    }

    fun getTranslateHint(): String {
        // Only the first attachment decides the hint. For example, [ImageItem2, DocUploadItem]
        // gives the image hint. With no file, the tool hint is used if set, otherwise the config
        // default.
        val fileListItem = fileState.fileItems.firstOrNull()

        return when {
            fileListItem is DocUploadItem -> view.getTranslateHint(
                ability.bizContext.getContext(),
                true
            )

            fileListItem is ImageItem2 -> view.getTranslateHint(
                ability.bizContext.getContext(),
                false
            )

            hintText.isNotEmpty() -> hintText
            else -> AiChatConfig.getTranslateInputHint()
        }
    }

    /**
     * 更新输入框的hint，当文件列表变化时从新更新hint并显示
     */
    fun updateInputHint() {
        val inputEditText = ability.fileBarController.getEditor().getInputEditText()
        inputEditText.setHint(getTranslateHint())
        val currentText = inputEditText.text
        // An empty, non-null text counts here; a null text skips the cursor move.
        if (currentText != null && currentText.length <= 0) {
            // 输入框为空时将光标移到开头
            inputEditText.setSelection(0)
        }
    }

    override fun isToolAvailable(aiToolItem: AiToolItem): Boolean {
        val displayEvent = StatEvent.of(
            "page_main_chat",
            "fy_lang_panel_display",
            SpmUtil.build("5176", "chat", "fy_lang_panel", "show"),
            "qwen_chat"
        )
        StatManager.service().expose(displayEvent, LinkedHashMap<String, String>())
        // A null or empty default hint falls back to the config value.
        val hintValue = aiToolItem.defaultInputHint ?: ""
        hintText = hintValue.ifEmpty { AiChatConfig.getTranslateInputHint() }
        super.isToolAvailable(aiToolItem)
        ability.fileBarController.setExpanded(false)
        view.updateStartText()
        view.updateTargetText()
        ability.fileBarController.let {
            it.setFileStatusUpdateListener(fileState)
            it.setUploadListener(fileState)
            it.setAttachments(fileState.fileItems.toMutableList())
        }
        // Sets hintText directly rather than through getTranslateHint, so a file-based hint is not
        // applied at this point.
        ability.inputLayer.getInputView().setHint(hintText)
        return true
    }

    override fun onClose() {
        val closeEvent = StatEvent.of(
            "page_main_chat",
            "fy_lang_close_click",
            SpmUtil.build("5176", "chat", "fy_lang_panel", "close_button"),
            "qwen_chat"
        )
        StatManager.service().click(closeEvent, LinkedHashMap<String, String>())
        // The reset is launched with a 100 ms delay, so it runs after hideToolPanel and exitTool
        // below have finished.
        if (isPendingReset()) {
            MainScope().launch {
                delay(100L)
                ability.resetInputBar()
            }
        }
        ability.hideToolPanel()

        exitTool()
    }

    override fun clearTools() {
        view.clearAll()
    }

    /**
     * The tool counts as loading while the view shows its popup window.
     */
    override fun isLoading() = view.isShowingPopupWindow()

    override fun sendQuery(
        query: String,
        extra: Any?,
        source: InputQuerySource,
        questionList: List<QcQuestion>?,
    ): Boolean {
        // Returning false tells the caller that this tool did not handle the query.
        if (!isActive() || getContentView().visibility == View.GONE) return false
        val isAuto = view.isStartLanguageAuto()
        val startLanguage = view.getStartLanguage()
        val targetLanguage = view.getTargetLanguage()
        // The language pair is pushed to the input bar view model before the prompt is built.
        ability.chatViewModel.getInputBarViewModel().registerEffectHandler(
            ChatInputAction.OnUpdateTranslateData(
                TranslateData(
                    startLanguage,
                    targetLanguage
                )
            )
        )
        // The prompt is built when no reset is pending or the query is blank; otherwise the query
        // is sent as typed. With no files, the text is wrapped in a template. For example, an auto
        // source, the target "English" and the query "你好" use the target-only template. With
        // files, a blank query, or typed INPUT equal to hintText, becomes the file hint.
        val finalQuery = if (!isPendingReset() || query.isBlank()) {
            if (fileState.fileItems.isEmpty()) {
                if (isAuto) {
                    String.format("请帮我将以下文本翻译成%s：%s", targetLanguage, query)
                } else {
                    String.format(
                        "请帮我将以下文本从%s翻译成%s：%s",
                        startLanguage,
                        targetLanguage,
                        query
                    )
                }
            } else {
                if (query.isBlank()) {
                    getTranslateHint()
                } else {
                    if (query == hintText && source == InputQuerySource.INPUT) {
                        getTranslateHint()
                    } else {
                        query
                    }
                }
            }
        } else {
            query
        }
        // isDefaultQuery is true whenever the original query is non-empty. extra must be null or
        // an UploadSession, or the cast throws.
        val data = ChatInputSendData(
            text = finalQuery,
            searchMode = InputSearchMode.NONE,
            querySource = source,
            isDefaultQuery = !TextUtils.isEmpty(query),
            uploadSession = extra as UploadSession?,
            extraParams = null,
            aiToolScene = getCurrentItem()?.aiToolScene ?: ""
        )
        ability.sendChatInput(data)
        return true
    }

    override fun onInputText(s: String?) {
        // A null input returns early with no change. A parse failure is logged and also returns.
        val that = runCatching {
            s?.parseJsonString(ChatAITranslateSupplement::class.java)
        }.onFailure {
            Logger2.e(it.message)
        }.getOrNull() ?: return
        // fyFrom and fyTo are matched separately by code; a code not in the list leaves that
        // language unchanged.
        LanguageRepository.getLanguages(ability.bizContext.getContext()).find { it.code == that.fyFrom }?.let {
            LanguageRepository.setStartLanguage(it)
        }

        LanguageRepository.getLanguages(ability.bizContext.getContext()).find { it.code == that.fyTo }?.let {
            LanguageRepository.setTargetLanguage(it)
        }
    }

    override fun onThemeChanged() {
        view.onThemeChanged()
    }

    override fun attachToLayer() {
        // The attached flag ensures the content view is added to the container only once.
        if (!isAttached()) {
            setAttached(true)
            val container = getContainer()
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            container.addView(
                getContentView().apply {
                    setPadding(
                        ChatEditorLayer.BAR_MARGIN,
                        paddingTop,
                        ChatEditorLayer.BAR_MARGIN,
                        paddingBottom
                    )
                },
                -1,
                -2
            )
            container.layoutParams = LinearLayout.LayoutParams(-1, -2)
            ability.addToolBarView(container)
        }
    }

    override fun getDescription(): String {
        return getTranslateHint()
    }

    /**
     * Undoes the listener registration done in onToolSelected and isToolAvailable, and drops the
     * files before the base exit runs.
     */
    override fun exitTool() {
        ability.fileBarController.let {
            it.removeFileStatusUpdateListener(fileState)
            it.removeUploadListener(fileState)
        }
        fileState.clearFiles()
        super.exitTool()
    }

    override fun getDefaultHeight(): Int {
        val defaultSize = ResourceUtil.defaultSize
        // Returns a fixed 105 dp converted to pixels for the current density.
        return DimenUtil.dpToPx(105f)
    }
}
