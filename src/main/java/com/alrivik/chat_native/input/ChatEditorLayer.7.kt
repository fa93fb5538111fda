package com.alrivik.chat_native.input

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.SendOptions
import com.alrivik.chat_native.contentview.ChatContentView
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.model.InputMessageParams
import com.alrivik.chat_native.input.model.getFloatModeInputHeight
import com.alrivik.chat_native.input.model.getKeyboardModeInputHeight
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.BaseToolHandler
import com.alrivik.chat_native.input.tools.IAiToolChangeListener
import com.alrivik.chat_native.input.tools.ToolFileHelper
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.searchFromOf
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.filepicker.FilePickListener
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import e41.MessageSource
import e61.InputEventListener
import f61.InputComponent
import app.bridge.ChatFeatureSwitch
import dimen.DimenUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import m71.UploadEventListener
import n71.UploadInputView
import r61.EditorComponent
import r61.EditorEventListener
import u61.PaaItemIdMapper
import v61.ChatFileComponent
import x61.BottomItemClickListener

@SuppressLint("ViewConstructor")
class ChatEditorLayer(
    context: Context,
    internal val chatContext: ChatContext,
    private val chatWindowViewModel: ChatWindowViewModel,
    private val chatContentView: ChatContentView,
    internal val inputBarVModel: InputBarVModel,
    private val editorComponent: EditorComponent,
    internal val inputComponent: InputComponent,
) : FrameLayout(context), ChatInputHost, EditorEventListener, IAiToolChangeListener,
    AIWriteInputView.IAiWriteListener, BottomItemClickListener, BaseAIToolsView.OnToolEventListener,
    ThemeChangeListener, InputEventListener, ChatFileComponent.Callback, FilePickListener,
    UploadEventListener {

    companion object {
        private val BAR_MARGIN = DimenUtils.dpToPxInt(1)//底部栏边距
        private val BOTTOM_PADDING = DimenUtils.dpToPxInt(20)//底部栏保持距离

        /**
         * 56dp bar plus 20dp bottom spacing, 76dp in total.
         */
        private val DEFAULT_BAR_HEIGHT = DimenUtils.dpToPxInt(56) + DimenUtils.dpToPxInt(20)
        private val DEFAULT_INPUT_BAT_HEIGHT = DimenUtils.dpToPxInt(56)

        private val DOC_COUNT_LIMIT = 15
        /**
         * 36dp plus 8dp, reserved under the list while QuickLoginView is showing.
         */
        private val LIST_BOTTOM_OFFSET = DimenUtils.dpToPxInt(36) + DimenUtils.dpToPxInt(8)

        fun getDefaultBarHeight(): Int = DEFAULT_BAR_HEIGHT
        fun getDocCountLimit(): Int = DOC_COUNT_LIMIT
        fun getBarMargin(): Int = BAR_MARGIN
    }

    internal var inputBarState: InputBarState = InputBarState.DEFAULT

    private var modifyQuestion: Boolean = false
        set(value) {
            field = value
            changeInputBarMargin()
        }

    private var activeTaskCount: Int = 0

    private var contentHeightPx = 0

    private val isVerticalScene: Boolean
        get() {
            // A fixed layout counts as vertical in every bar state.
            if (fixedLayout) return true
            return inputBarState != InputBarState.DEFAULT && inputBarState != InputBarState.AI_SESSION_RESOURCE
        }

    private val isCurrentSessionNew: Boolean
        get() = (chatWindowViewModel as? ChatViewVModel)?.contentVM?.sessionViewModel?.sessionFlow?.value
            ?.uiStateFlow?.value?.isNewSession == true

    private val isNoInput: Boolean
        get() = inputComponent.inputModel.fileItems.isEmpty() && inputComponent.inputModel.inputText.isEmpty()

    private var lastChatQAJob: Job? = null

    private var activeTool: AiToolView2? = null

    private var fixedLayout = false

    private lateinit var mainFileComponent: ChatFileComponent
    private var inputContainerLayout: LinearLayout = LinearLayout(context)
    private val imeListeners: MutableList<GridState> = ArrayList()
    private val firstView: View = View(context)
    private val bottomBackgroundView: View = View(context)
    private val bottomPanelView: View = View(context)

    private var ignorePadding: Boolean = false

    private var resetJob: Job? = null

    private val resetDefaultStateTask = object : Runnable {
        override fun run() {
            inputBarState = InputBarState.DEFAULT
        }
    }

    private fun setDefaultBackground() {
        val backColor = ResourceUtil.getColor("default_background_white")
        val colorDrawable = ColorDrawable(backColor)
        firstView.background = colorDrawable
    }

    internal fun getInputBarBottomHeight(): Int {
        if (hasActiveContent()) {
            return inputContainerLayout.height + BOTTOM_PADDING
        } else {
            // Takes the larger of layout params and measured size, so views not yet measured still
            // count. The result is at least 56dp, plus the 1dp bar margin.
            return max(
                max(max(bottomPanelView.layoutParams?.height ?: 0, bottomPanelView.measuredHeight), max(bottomBackgroundView.layoutParams?.height ?: 0, bottomBackgroundView.measuredHeight)),
                DimenUtils.dpToPx(56f)
            ) + BAR_MARGIN
        }
    }

    private fun callAiToolSceneByCommand(aiToolItem: AiToolItem?, tips: String) {
        // Commands are ignored while tools are locked.
        if (inputBarVModel.toolLockedFlow.value) {
            return
        }
        if (aiToolItem == null) {
            if (ChatFeatureSwitch.getInstance().isDevMode) {
                ToastManager.getInstance().showToast("dev: 未能找到${tips}功能", Toast.LENGTH_SHORT)
            }
            return
        }
        getLiftScope().lifecycleScope.launch {
        }
        applyTranslateItem(aiToolItem)
    }

    private fun changeInputBarMargin(force: Boolean = false, immediately: Boolean = false) {
        var bottomOffset = 0
        // Float mode always reports a zero offset.
        if (!chatContext.inputMode.isFloatMode) {
            if (modifyQuestion) {
                // While a question is being edited, the offset follows the modify panel's measured
                // height.
                bottomOffset = editorComponent.modifyQuestionPanel.panelView.measuredHeight
            } else {
                bottomOffset = DEFAULT_INPUT_BAT_HEIGHT
                if (inputBarState == InputBarState.AI_SESSION_RESOURCE) {
                    val extraHeight = DimenUtils.dpToPxInt(90) - DimenUtils.dpToPxInt(56)
                    // Before the first measure, AI_SESSION_RESOURCE assumes a 90dp bar, which is
                    // 56dp plus 34dp extra.
                    bottomOffset = if (measuredHeight > 0) measuredHeight else bottomOffset + extraHeight
                }
            }
        }

        val changeEvent = InputEvent.LayoutChangeEvent(force, immediately, bottomOffset)
        inputBarVModel.sendEvent(changeEvent)
        updateChatListPaddingBottom()
    }

    private fun limitFileItems(fileItemList: List<SearchFileItem>): List<SearchFileItem> {
        // The cap follows what is already attached: any document switches the whole bar to the
        // document limit.
        val limitFileCount =
            if (ToolFileHelper.containsDocument(inputComponent.inputModel.fileItems)) getMaxDocCount() else getMaxImageCount()
        val showToast = limitFileCount - getCurrentFileItemSize() < fileItemList.size

        // Example: limit 9, 7 already attached and 5 picked keeps 2 and shows the toast. If more
        // than the limit is already attached, the result is empty rather than a negative range.
        val uploadItemCount =
            (limitFileCount - getCurrentFileItemSize()).coerceAtMost(fileItemList.size)
                .coerceAtLeast(0)
        val uploadLimitList = fileItemList.subList(0, uploadItemCount)

        if (showToast) {
            // The toast is posted one second later on this view's handler.
            postDelayed({
                showMaxFileToast(limitFileCount)
            }, 1000)
        }
        return uploadLimitList
    }

    private fun updateChatListPaddingBottom() {
        // While tasks are active the list gets no bottom padding and the IME listeners are not
        // notified.
        if (activeTaskCount > 0) {
            chatContentView.setChatRecycleListViewPaddingBottom(0, "InputBar height Change")
            return
        }
        // A fixed layout leaves the list padding as it is.
        if (fixedLayout) return
        val vertical = isVerticalScene
        // A lifted vertical layout leaves the list padding and the listeners untouched unless
        // ignorePadding is set.
        if (vertical && translationY < 0) {
            if (!ignorePadding) {
                return
            }
        }
        val bottomMargin = if (QuickLoginView.isShowing()) LIST_BOTTOM_OFFSET else 0
        contentHeightPx = measuredHeight
        val need = chatContext.run {
            when {
                inputMode.isKeyboardMode -> {
                    // Keyboard mode asks only for the height not already covered by the list's
                    // current bottom padding, and never below zero.
                    max(0, getKeyboardModeInputHeight(this) - chatContentView.paddingBottom)
                }

                inputMode.isFloatMode -> {
                    getFloatModeInputHeight(this)
                }

                else -> {
                    contentHeightPx
                }
            }
        }
        val visibleHeight = chatContentView.effectiveMeasuredHeight - need - bottomMargin

        val contentH = chatContentView.contentViewHeight
        val overHeight = chatContentView.isContentOverMaxHeight() && !chatContentView.isContentInBottom()
        val hasPaddingBottom = if (!vertical) {
            mainFileComponent.view.visibility == View.VISIBLE
        } else {
            true
        }
        var paddingBottom = if (chatContext.inputMode.isFloatMode) {
            0
        } else {
            // Offset is the content overflow below the visible area plus the bar's lift. Example:
            // visible 1000, content 1200 and translationY -300 give min(0, -200) = -200, then -200
            // - 300 = -500, so 500px. Content that fits (800) still yields 300px from the lift
            // alone.
            val offset = min(0, visibleHeight - contentH)
                .let { it - abs(translationY) }
                .let { min(it, 0f) }
                .let { abs(it) }
                .toInt()
            if (overHeight || hasPaddingBottom) {
                if (inputComponent.inputModel.isFileBarVisible)
                    // Subtracting BOTTOM_PADDING can make this negative. The clamp below brings it
                    // back to zero.
                    offset - BOTTOM_PADDING
                else
                    offset
            } else {
                offset
            }
        }

        paddingBottom = paddingBottom.let {
            max(0, it - activeTaskCount)
        }

        // Vertical scenes without ignorePadding always get zero padding, because the lifted case
        // has already returned above.
        if (vertical && !ignorePadding) {
            paddingBottom = 0
        }
        // While the welcome view shows, the padding stays unchanged, but the listeners below are
        // still notified.
        if (!chatContentView.isShowingWelcome()) {
            chatContentView.setChatRecycleListViewPaddingBottom(paddingBottom, "InputBar height Change")
        }
        // Only the part of the layer taller than the default 56dp bar is removed from the reported
        // translation. A 90dp layer lifted by 300px reports -300px minus the 34dp difference.
        val stayOffset = (contentHeightPx - DEFAULT_INPUT_BAT_HEIGHT).let { max(0, it) }
        val translation = translationY - stayOffset
        imeListeners.forEach {
            it.onTranslationChanged(translation, vertical || isModifyQuery())
        }
    }

    //对话框输入信源为文档服务
    private fun sendServerFileMsg(
        queryId: String,
        messageSource: MessageSource,
        source: InputQuerySource,
        uploadResults: List<SearchFileItem>? = null
    ) {
        var finalQueryId = queryId
        // Blank ids get a generated id, but isAutoSearch tests the original value, so a
        // whitespace-only id is sent with isAutoSearch false.
        if (queryId.isEmpty() || queryId.isBlank()) {
            finalQueryId = PaaItemIdMapper.generateQueryId()
        }
        val queryParams = InputMessageParams(
            searchType = chatWindowViewModel.getSearchMode(),
            queryId = finalQueryId,
            source = source,
            isAutoSearch = TextUtils.isEmpty(queryId),
            searchFrom = "doc_reader",
            uploadResults = uploadResults,
            messageSource = messageSource,
        )
        inputBarVModel.sendEvent(InputEvent.SendMessageEvent(queryParams))
    }

    //对话框输入信源为图片服务
    private fun sendServerImgMsg(
        queryId: String,
        messageSource: MessageSource,
        cardParams: ServerCardParams,
        uploadResults: List<SearchFileItem>? = null,
        option: SendOptions?
    ){
        var finalQueryId = queryId
        // Same rule as the document path: blank ids are replaced, and isAutoSearch is true only
        // for an empty original id.
        if (queryId.isEmpty() || queryId.isBlank()) {
            finalQueryId = PaaItemIdMapper.generateQueryId()
        }
        val queryParams = InputMessageParams(
            source = cardParams.querySource,
            queryId = finalQueryId,
            searchFrom = if (option != null) option.searchFrom else searchFromOf(inputBarState),
            isAutoSearch = TextUtils.isEmpty(queryId),
            writingQuery = option?.writingQuery,
            cardStyleName = cardParams.cardStyle,
            searchType = option?.searchOption?.mode.let {
                when (it) {
                    "drs" -> InputSearchMode.DRS
                    "ds" -> InputSearchMode.DS
                    else -> InputSearchMode.NONE
                }
            },
            uploadResults = uploadResults,
            messageSource = messageSource,
        )
        inputBarVModel.sendEvent(InputEvent.SendMessageEvent(queryParams))
    }

    private fun sendUploadingMsg(
        queryId: String,
        taskId: String,
        messageSource: MessageSource,
        cardParams: ServerCardParams,
        uploadResults: List<SearchFileItem>? = null,
        option: SendOptions?
    ){
        var finalQueryId = queryId
        if (queryId.isEmpty() || queryId.isBlank()) {
            finalQueryId = PaaItemIdMapper.generateQueryId()
        }
        val queryParams = InputMessageParams(
            source = cardParams.querySource,
            queryId = finalQueryId,
            searchFrom = if (option != null) option.searchFrom else searchFromOf(inputBarState),
            isAutoSearch = TextUtils.isEmpty(queryId),
            writingQuery = option?.writingQuery,
            taskId = taskId,
            cardStyleName = cardParams.cardStyle,
            searchType = option?.searchOption?.mode.let {
                when (it) {
                    "drs" -> InputSearchMode.DRS
                    "ds" -> InputSearchMode.DS
                    else -> InputSearchMode.NONE
                }
            },
            uploadResults = uploadResults,
            messageSource = messageSource,
        )
        inputBarVModel.sendEvent(InputEvent.SendMessageEvent(queryParams))
    }

    internal fun setFileBarCanShowAddIcon(isExpand: Boolean) {
        if (inputBarState.isSupportInternalUpload()) {
            (activeTool as? BaseToolHandler)?.toolView?.let { toolView ->
                (toolView as? UploadInputView)?.uploadComponent
                    ?.updateAddIconVisible(isExpand)
            }
        } else {
            inputComponent.inputModel.updateAddIconVisible(isExpand)
        }
    }

    private fun setFileBarMaxUploadCount(count: Int) {
        if (inputBarState.isSupportInternalUpload()) {
            (activeTool as? BaseToolHandler)?.toolView?.let { toolView ->
                (toolView as? UploadInputView)?.uploadComponent
                    ?.updateMaxUploadCount(count)
            }
        } else {
            inputComponent.inputModel.updateMaxUploadCount(count)
        }
    }
}
