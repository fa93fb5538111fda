package com.alrivik.chat_native.input

import aitools.AiToolsProvider
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import appcontext.AppContextHolder
import chatinput.ChatInputListener
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.AiChatUploader
import com.alrivik.aiuploader.fileupload.factory.UploadResult
import com.alrivik.chat.upload.serivce.UploadServiceResult
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.brarelor.component.file.FileSugModel
import com.alrivik.chat_native.input.brarelor.component.file.FileUploadComponent
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AiToolHandler
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.BaseToolHandler
import com.alrivik.chat_native.input.tools.ToolHandlerFactory
import com.alrivik.chat_native.input.tools.ToolHelper
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.input.tools.drs.AIDrsHandler
import com.alrivik.filepicker.AppRuntime
import com.alrivik.ui.prodialog.ThemeChangeListener
import editorstate.EditorStateHolder
import functional.Callback2
import ime.ImeListener
import inputcomponent.InputComponent
import kotlin.math.abs
import kotlin.math.min
import kvstore.KvScope
import kvstore.KvStore
import logging.LogLevel
import logging.Logger
import mainfile.MainFileComponent
import settings.AppSettings
import toolbar.ChatToolbarComponent
import toolbar.ToolbarEventListener
import uploadlistener.UploadInputListener
import uploadview.UploadInputView

@SuppressLint("ViewConstructor")
class ChatEditorLayer : FrameLayout, BottomItemClickListener, ToolbarEventListener, AiToolListener,
    AIWriteInputView.WriteListener, ChatInputListener, BaseAIToolsView.ToolsListener,
    ThemeChangeListener, ImeListener, MainFileComponent.Listener, AppRuntime,
    UploadInputListener {

    internal lateinit var sugCallback: Callback2<in UploadResult, Unit>

    private var inputBarBottomMargin = 0

    private var activeTool: AiToolHandler? = null

    private var fixedLayout = false

    internal var isFileBarVisible = false

    private var layoutPending = false

    internal var enabled = false

    private var albumVisibleListener: Callback2<in Boolean, Unit>? = null

    private var selectChangeListener: Callback2<in Boolean, Unit>? = null

    internal var canShowAddIcon: Boolean = false

    internal val chatContext: ChatContext

    internal val inputBarModel: InputBarVModel

    private val contentContainer: FrameLayout

    private val baseBarHeight: Int

    private var aiWriteInputView: AIWriteInputView

    private lateinit var mainFileComponent: MainFileComponent

    private var aiToolsProvider: AiToolsProvider? = null

    private val toolbarComponent: ChatToolbarComponent

    internal val editorComponent: InputComponent

    internal var inputBarState: InputBarState

    internal var editorState: EditorStateHolder

    private val toolHandlerCache: HashMap<String, AiToolHandler?>

    private var fileItems: List<SearchFileItem>

    private val bottomMoreLayer: BottomMoreViewLayer

    private var currentHeightPx = 0

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Created on first access, not at construction.
     */
    private val uploader: AiChatUploader<SearchFileItem, UploadServiceResult> by lazy {
        createUploader(this)
    }

    companion object {

        val firstValue: Int
            get() = run {
                return DEFAULT_BAR_HEIGHT
            }

        val maxHeight: Int
            get() = {
                BAR_MARGIN
            }()

        val DocCountLimit: Int
            get() = run {
                return DOC_COUNT_LIMIT
            }

        @JvmStatic
        fun clearSessionResource(t: ChatEditorLayer) {
            t.inputBarModel.getPageContext().getChatModel().getSessionModel().getCurrentSession().value?.clearResource()
            Logger.log(LogLevel.INFO, "PaaSessionStore", "saveSessionWithResource: false")
            // The flag is persisted as false after the session's resource is cleared, and then the
            // content view is refreshed.
            KvStore.putBoolean(KvScope.DEFAULT, "paa_session_with_resource", false)
            t.inputBarModel.getPageContext().getChatModel().getContentView()?.refresh()
        }

        @JvmStatic
        fun notifyFileSelectionChanged(t: ChatEditorLayer) {
            t.editorState.update(
                t.toolbarComponent.getInputView().getInputText(),
                t.inputBarModel.getInputMode(),
            )
        }

        @JvmStatic
        fun resetInputStateIfIdle(t: ChatEditorLayer) {
            // Reset only when neither the file bar is visible nor the layout is fixed.
            if (!t.isFileBarVisible && !t.fixedLayout) {
                t.updateInputBarState(InputBarState.DEFAULT)
            }
        }

        @JvmStatic
        fun dispatchToolItem(t: ChatEditorLayer, item: AiToolItem, acceptMaterials: Boolean) {
            // The item is dropped when materials are not accepted.
            if (acceptMaterials) {
                t.onToolItemSelected(item)
            }
        }

        /**
         * Intentionally does nothing.
         */
        @JvmStatic
        fun swallowClick(t: View) {
        }
    }

    /**
     * Passes the text to the DRS tool handler, creating and caching the handler when needed.
     */
    private fun applyDrsText(
        text: String,
        autoStart: Boolean = false,
    ) {
        // Uses the last tool item whose scene is DRS; without one, the text is dropped and nothing
        // is created.
        val drsItem = aiToolsProvider?.getToolItems()?.lastOrNull {
            it.aiToolScene == AiToolScene.DRS.value
        }
        val drsKey = drsItem?.key ?: return

        // Lookup order is the active tool, then the cache, then a new handler, so each key gets at
        // most one factory call. A null cached for the key is kept as is: the factory is not
        // called again and the text goes nowhere.
        val targetTool = when {
            activeTool?.getToolKey() == drsKey -> activeTool?.apply {
                applyText(text)
            }

            toolHandlerCache.containsKey(drsKey) -> {
                toolHandlerCache[drsKey]?.apply {
                    applyText(text)
                }
                toolHandlerCache[drsKey]
            }

            else -> ToolHandlerFactory.create(drsItem, this).also {
                it?.applyText(text)
                toolHandlerCache[drsKey] = it
            }
        } as? AIDrsHandler
        // Auto-start is set only when the chosen handler is an AIDrsHandler; any other type casts
        // to null and is skipped.
        targetTool?.setAutoStart(autoStart)
    }

    private fun updateTextBarTranslationY(inputTranslationY: Float, ignoreOnUserDragging: Boolean) {
        // While dragging, the offset is clamped to at most 0. With margin 40: input -100 gives
        // -60, input 10 gives 0 (min(0, 50)).
        val translation = if (ignoreOnUserDragging) {
            min(
                0f,
                inputBarBottomMargin + inputTranslationY,
            )
        } else if (enabled && inputTranslationY != 0f) {
            // Margin is added only when enabled and the input offset is nonzero, so an input of 0
            // resets the bar fully to 0.
            inputBarBottomMargin + inputTranslationY
        } else {
            inputTranslationY
        }

        if (ignoreOnUserDragging) {
            // The more layer moves opposite to the drag by the raw input offset, not the clamped
            // one.
            bottomMoreLayer.applyDragOffset(-inputTranslationY)
        }

        // When not enabled and not dragging, an offset larger in magnitude than the current
        // translationY is logged and ignored, so the bar only moves closer to rest here.
        if (!enabled && !ignoreOnUserDragging && abs(inputTranslationY) > abs(translationY)) {
            chatContext.getLogger().i(
                "ChatEditorLayer",
                "updateTextBarTranslationY1---translationY=$translationY , inputTranslationY=$inputTranslationY , return ,in offset ",
            )
            return
        }

        // With the add icon shown, an offset smaller in magnitude than the current one is ignored.
        if (canShowAddIcon && abs(translation) < abs(translationY)) {
            return
        }

        this.setTranslationY(translation)
        updateChatListPaddingBottom()

        inputBarState.toString()
        // Returning to 0 in AI_TRANSLATE closes a showing tool.
        if (translation == 0f && inputBarState == InputBarState.AI_TRANSLATE && activeTool?.isShowing() == true) {
            activeTool?.dismiss()
        }
    }

    private fun getCurrentFileComponent(): FileUploadComponent? {
        // Internal-upload states use the active tool's upload view; this is null when the tool is
        // not a BaseToolHandler or its view is not an UploadInputView.
        return if (inputBarState.isSupportInternalUpload()) {
            val barView = activeTool as? BaseToolHandler
            (barView?.getToolView() as? UploadInputView)?.getUploadComponent()
        } else {
            mainFileComponent
        }
    }

    internal fun getCurrentFileItemSize(): Int {
        return editorComponent.getFileModel().getItems().size
    }

    private fun getCurrentHint(): String {
        return when (inputBarState) {
            InputBarState.DEFAULT -> {
                // The non-empty check keeps an empty list from selecting the image hint.
                if (mainFileComponent.getFileItems().isNotEmpty()
                    && ToolHelper.isAllImages(mainFileComponent.getFileItems())
                ) {
                    AppSettings.getImageFileHint()
                } else {
                    AppSettings.getDefaultHint()
                }
            }

            // This state shows no hint.
            InputBarState.AI_SESSION_RESOURCE -> ""
            InputBarState.AI_DOC -> AppSettings.getDocHint()
            InputBarState.AI_DRS -> AppSettings.getDrsHint()
            InputBarState.AI_WRITE -> aiWriteInputView.getCurrentHint()
            else -> (if (activeTool is BaseToolHandler) {
                (activeTool as BaseToolHandler).getHint()
            } else {
                // A null or empty tool hint falls back to the default hint.
                null
            }).takeIf { !it.isNullOrEmpty() } ?: AppSettings.getDefaultHint()
        }
    }

    private fun getDecorViewTreeObserver(): ViewTreeObserver {
        return try {
            // Falls back to this view's own observer when there is no top activity, window or
            // decor view, or the lookup throws.
            AppContextHolder.getTopActivity()?.window?.decorView?.viewTreeObserver ?: run {
                viewTreeObserver
            }
        } catch (e: Exception) {
            viewTreeObserver
        }
    }

    private val fileSugModel: FileSugModel
        get() {
            // Each read of this property builds a new model object.
            return object : FileSugModel {
                override fun loadSug(
                    fileItems: List<SearchFileItem>,
                    callback: Callback2<in UploadResult, Unit>,
                ) {
                    // The callback is stored before the item check, so it stays set even when no
                    // item is loaded.
                    this@ChatEditorLayer.sugCallback = callback
                    // Only the first item of file type 0 is loaded; the rest are ignored.
                    val fileItem = fileItems.firstOrNull { it.getFileType() == 0 }
                    if (fileItem == null) {
                        Log.e("ChatEditorLayer", "ChatImgSug getSug fileItems is empty")
                        return
                    }
                    loadSugData(fileItem)
                }
            }
        }

    private fun getMaxDocCount(): Int {
        var maxDocCount = chatContext.getConfigRepository().getConfig().getUploadLimits().getDocument().getMaxCount()
        // The config limit applies unless an internal-upload tool view supplies its own non-null
        // value. The same rule holds for the size and image limits below.
        if (inputBarState.isSupportInternalUpload()) {
            val barView = activeTool as? BaseToolHandler
            (barView?.getToolView() as? UploadInputView)?.getMaxDocCount()?.let {
                maxDocCount = it
            }
        }
        return maxDocCount
    }

    private fun getMaxDocSupportSize(): Long {
        var maxDocSize = chatContext.getConfigRepository().getConfig().getUploadLimits().getDocument().getMaxFileSize()
        if (inputBarState.isSupportInternalUpload()) {
            val barView = activeTool as? BaseToolHandler
            (barView?.getToolView() as? UploadInputView)?.getMaxDocSize()?.let {
                // The tool value is widened to Long to match the config type.
                maxDocSize = it.toLong()
            }
        }
        return maxDocSize
    }

    internal fun getMaxImageCount(): Int {
        var maxImageCount = chatContext.getConfigRepository().getConfig().getUploadLimits().getImage().getMaxCount()
        if (inputBarState.isSupportInternalUpload()) {
            val barView = activeTool as? BaseToolHandler
            (barView?.getToolView() as? UploadInputView)?.getMaxImageCount()?.let {
                maxImageCount = it
            }
        }
        return maxImageCount
    }

    private fun gotoDocPickerWindow(
        onOpen: () -> Unit = {},
    ) {
        // The file bar is refreshed before onOpen runs.
        refreshFileBar()
        onOpen()
    }
}
