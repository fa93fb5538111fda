package com.alrivik.chat_native.input

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.graphics.Insets
import callback.ResultCallback
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.alrivik.aiuploader.fileupload.factory.UploadFile
import com.alrivik.aiuploader.fileupload.factory.UploadResult
import com.alrivik.chat.input.imeani.ImeAnimator
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentView
import com.alrivik.chat_native.contentview.utils.PreloadedViewStore
import com.alrivik.chat_native.input.handler.ChatVoiceInputHandler
import com.alrivik.chat_native.input.handler.InputBarBackgrounds
import com.alrivik.chat_native.input.handler.InputEventHandler
import com.alrivik.chat_native.input.handler.LayerInitHandler
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AiToolView2
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.window.ChatWindowViewModel
import com.alrivik.filepicker.FilePickerListener
import com.alrivik.filepicker.anim.AlbumTransitionMaskView
import com.alrivik.ui.prodialog.ThemeChangeListener
import dimen.DimenUtil
import editor.EditorController
import filebar.FileBarView
import fileselect.FileSelectHelper
import inputdata.InputAttachment
import inputpanel.InputPanelCallback
import inputpanel.InputPanelComponent
import inputstate.InputStateTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mainfile.MainFileComponent
import perf.PerfTracker
import resutil.ResUtil
import suggestion.SuggestionListener
import toolbar.ToolBarAnimations
import toolpanel.ToolPanelListener
import uploadstate.UploadStateListener

@SuppressLint("ViewConstructor")
class ChatEditorLayer(
    private val bizContext: ChatContext,
    private val chatViewModel: ChatWindowViewModel,
    private val imeControl: ImeControl,
    private val contentView: ChatContentView,
    private val inputBarModel: InputBarVModel,
    private val mainLayer: FrameLayout,
    private val fakeStatusView: AlbumTransitionMaskView
) : FrameLayout(bizContext.getAndroidContext()), ChatEditorContract, InputPanelCallback, AiToolListener,
    AIWriteInputView.Callback, ToolPanelListener, BaseAIToolsView.Callback, ThemeChangeListener,
    SuggestionListener, MainFileComponent.Listener, FilePickerListener, UploadStateListener {

    /**
     * These pixel sizes are computed once, on first use of the companion object, from the density
     * at that moment.
     */
    companion object {
        val DEFAULT_BAR_HEIGHT: Int = ResUtil.dpToPx(10.0f)
        val DOC_COUNT_LIMIT: Int = ResUtil.dpToPx(24.0f)
        private val DEFAULT_INPUT_BAT_HEIGHT: Int = DimenUtil.dpToPx(128.0f)
        private val DEFAULT_TOP_HEIGHT: Int = DimenUtil.dpToPx(60.0f)
        private val BOTTOM_PADDING: Int = DimenUtil.dpToPx(12.0f)
        val BAR_MARGIN: Int = DimenUtil.dpToPx(12.0f)
        private val LIST_BOTTOM_OFFSET: Int = DimenUtil.dpToPx(44.0f)
    }

    private lateinit var uploadResultCallback: ResultCallback<in UploadResult, Unit>
    private var selectedFileItem: SearchFileItem? = null
    private var imePending: Boolean = false
    private var layoutPending: Boolean = false
    private var pendingAttachments: List<InputAttachment>? = null
    private var contentHeight: Int = 0
    private var pendingUploadFiles: List<UploadFile>? = null
    private var imeHeight: Int = 0
    private var panelOffset: Float = 0.0f
    private var pendingFileItems: List<SearchFileItem>? = null
    private var currentToolView: AiToolView2? = null
    private lateinit var imeAnimator: ImeAnimator
    private var toolViewHeight: Int = 0
    private var imeVisible: Boolean = false
    private var lastContentHeight: Int = 0
    private var isAnimating: Boolean = false
    private var isDocViewOpening: Boolean = false
    private var isFirstLayout: Boolean = false
    private var isPanelExpanded: Boolean = false
    private var isMainComponentShown: Boolean = false
    /**
     * The fields below start unset or at zero. They take values only once input, IME or panel
     * events arrive.
     */
    private var isToolMode: Boolean = false
    private var keyboardVisibilityCallback: ResultCallback<in Boolean, Unit>? = null
    private var panelVisibilityCallback: ResultCallback<in Boolean, Unit>? = null
    private var isReleased: Boolean = false
    private var hasPendingReset: Boolean = false
    private var inputJob: Job? = null
    private var fileJob: Job? = null
    private var toolJob: Job? = null
    private var layoutJob: Job? = null

    private val normalInputBarHeight: Int
    private var aiWriteInputView: AIWriteInputView
    private var titleBarView: AITitleBarView? = null
    private lateinit var mainFileComponent: MainFileComponent
    private var fileBarView: FileBarView? = null
    private val inputPanel: InputPanelComponent
    private val editorController: EditorController
    private var inputContainer: LinearLayout
    private var rootContainer: FrameLayout
    private var inputBarState: InputBarState
    private val heightListeners: MutableList<InputBarOffsetListener>
    private var isFirstShow: Boolean
    private var fileSelectHelper: FileSelectHelper
    private val bottomFillView: View
    private val inputBackgroundView: View
    private val overlayBackgroundView: View
    private val inputEventHandler: InputEventHandler
    private val voiceInputHandler: ChatVoiceInputHandler
    private val inputStateTracker: InputStateTracker
    private val toolViewMap: HashMap<String, AiToolView2>
    private val hideImeTask: Runnable
    private val showToolBarTask: Runnable
    private val checkOpenImeTask: Runnable
    private val openDocViewDelayTask: Runnable
    private var fileItems: List<SearchFileItem>
    private val showMainComponentTask: Runnable
    private val resetDefaultStateTask: Runnable
    private val bottomMoreViewLayer: BottomMoreViewLayer
    private val defaultPanelHeight: Int
    private var panelHeight: Int
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * The uploader is created on first access only, not during construction.
     */
    private val chatUploader by lazy { createChatUploader(this) }

    init {
        normalInputBarHeight = DEFAULT_INPUT_BAT_HEIGHT
        aiWriteInputView = AIWriteInputView(context, inputBarModel.getChatInputReport(), this)

        // The cast throws ClassCastException if the store hands back any other type.
        val preloadedViews = PreloadedViewStore.getInstance().obtain(context) as PreloadedEditorViews
        preloadedViews.prepare()
        titleBarView = preloadedViews.getTitleBar()
        titleBarView?.setCloseListener(this)
        mainFileComponent = preloadedViews.getMainFileComponent()
        mainFileComponent.setListener(this)
        mainFileComponent.setHost(this)
        mainFileComponent.setInputReport(getChatInputReport())
        fileBarView = preloadedViews.getFileBar()
        val panel = preloadedViews.getInputPanel()
        // The preloaded panel may still be attached to a previous parent
        val parent = panel.getView().parent
        if (parent != null) {
            (parent as ViewGroup).removeView(panel.getView())
        }
        // The panel's listeners, providers and report are set on every construction, so an
        // obtained panel reports to this layer.
        panel.getController().setActionListener(InputPanelActionListener(this, panel))
        panel.getController().setUploaderProvider { obtainChatUploader(this) }
        panel.getController().setFileSugProvider { obtainFileSugModel(this) }
        panel.getController().setCallback(this)
        panel.getListHolder().prepare()
        panel.getController().setInputReport(getChatInputReport())
        inputPanel = panel

        editorController = inputPanel.getEditorController()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        inputContainer = layout
        rootContainer = FrameLayout(context)
        inputBarState = InputBarState.DEFAULT
        heightListeners = ArrayList()
        isFirstShow = true
        fileSelectHelper = FileSelectHelper(fileBarView)
        bottomFillView = View(context)
        inputBackgroundView = View(context)
        overlayBackgroundView = View(context)
        inputEventHandler = InputEventHandler(inputBarModel, inputPanel, bizContext, this, imeControl)
        voiceInputHandler = ChatVoiceInputHandler(inputBarModel, editorController, bizContext, this)
        val layerInitHandler = LayerInitHandler(bizContext, this)
        inputStateTracker = InputStateTracker(this) { handleInputStateChange(this) }
        toolViewMap = HashMap()
        // Each task is one stored Runnable instance, so posting it again or removing it always
        // refers to the same object.
        hideImeTask = object : Runnable {
            override fun run() {
                imeControl.hideIme(editorController.getEditText())
            }
        }
        showToolBarTask = object : Runnable {
            override fun run() {
                ToolBarAnimations.show(getLayer().getListHolder().getToolBar())
            }
        }
        checkOpenImeTask = object : Runnable {
            override fun run() {
                checkNextImeShow()
            }
        }
        openDocViewDelayTask = object : Runnable {
            override fun run() {
                handleOpenDocViewDelayTask()
            }
        }
        fileItems = ArrayList()
        showMainComponentTask = object : Runnable {
            override fun run() {
                showMainComponent()
            }
        }
        resetDefaultStateTask = object : Runnable {
            override fun run() {
                // An AI_SESSION_RESOURCE state is left untouched, and offset listeners are not
                // told anything. In every other state the bar returns to DEFAULT and each listener
                // gets a zero offset.
                if (inputBarState == InputBarState.AI_SESSION_RESOURCE) {
                    return
                }
                updateInputBarState(InputBarState.DEFAULT)
                for (listener in heightListeners) {
                    listener.onOffsetChanged(0.0f, isVerticalScene())
                }
            }
        }
        bottomMoreViewLayer = BottomMoreViewLayer(context, bizContext)
        defaultPanelHeight = ResUtil.dpToPx(200.0f)
        panelHeight = defaultPanelHeight
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                onDecorLayoutChanged()
                checkContentHeightChange()
            }
        }

        // Records when the editor layer was created
        PerfTracker.getInstance().put("t_editor_layer_init", System.currentTimeMillis())

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Gravity 80 below is Gravity.BOTTOM.
        addView(rootContainer, FrameLayout.LayoutParams(-1, -2))

        // The content is inset by 60dp at the top and 128dp at the bottom, which equals
        // normalInputBarHeight.
        bizContext.getInsetsController().setContentInsets(Insets.of(0, DEFAULT_TOP_HEIGHT, 0, normalInputBarHeight))
        setupBottomArea()
        // The fill is 128dp, the same as the bottom content inset, and is pinned to the bottom
        // under the bar.
        val fillParams = FrameLayout.LayoutParams(-1, ResUtil.dpToPx(128.0f))
        fillParams.gravity = 80
        rootContainer.addView(bottomFillView, fillParams)
        inputBackgroundView.background = InputBarBackgrounds.getBarBackground()
        // The bar background is 56dp tall and inset by BAR_MARGIN (12dp) on the left, right and
        // bottom, so it lines up with the side margins of the input rows.
        val backgroundParams = FrameLayout.LayoutParams(-1, ResUtil.dpToPx(56.0f))
        backgroundParams.gravity = 80
        backgroundParams.leftMargin = BAR_MARGIN
        backgroundParams.rightMargin = BAR_MARGIN
        backgroundParams.bottomMargin = BAR_MARGIN
        rootContainer.addView(inputBackgroundView, backgroundParams)

        val wrapper = LinearLayout(context)
        wrapper.orientation = LinearLayout.VERTICAL
        wrapper.addView(inputContainer, FrameLayout.LayoutParams(-1, -2))
        val wrapperParams = FrameLayout.LayoutParams(-1, -2)
        wrapperParams.topMargin = BOTTOM_PADDING
        wrapperParams.gravity = 80
        rootContainer.addView(wrapper, wrapperParams)

        // A transparent container lets inputBackgroundView show through behind the rows.
        inputContainer.setBackgroundColor(0)
        // The AI-write view and the file container are inset by BAR_MARGIN on both sides. The
        // input panel below spans the full width.
        val params = LinearLayout.LayoutParams(-1, -2)
        params.leftMargin = BAR_MARGIN
        params.rightMargin = BAR_MARGIN
        inputContainer.addView(aiWriteInputView, params)
        val fileContainer = FrameLayout(context)
        fileContainer.addView(mainFileComponent.getView(), FrameLayout.LayoutParams(-1, -2))
        inputContainer.addView(fileContainer, params)
        inputContainer.addView(inputPanel.getView(), LinearLayout.LayoutParams(-1, -2))
        titleBarView?.hide()
        aiWriteInputView.hide()
        inputPanel.getListHolder().getRecyclerView().addOnScrollListener(ToolListScrollListener(this))
        // This extra setup runs one second after construction, not during it.
        postDelayed({ runDelayedInit(this) }, 1000L)

        val overlayParams = FrameLayout.LayoutParams(-1, 0)
        overlayParams.leftMargin = BAR_MARGIN
        overlayParams.rightMargin = BAR_MARGIN
        overlayParams.bottomMargin = BAR_MARGIN
        overlayParams.gravity = 80
        // FrameLayout draws later children on top, so this overlay sits above the input content.
        // Its height starts at 0, so it covers nothing until it is resized.
        rootContainer.addView(overlayBackgroundView, overlayParams)
        overlayBackgroundView.background = InputBarBackgrounds.getOverlayBackground()

        inputEventHandler.register()
        voiceInputHandler.register()
        layerInitHandler.bind()

        // Setting a click listener makes the layer clickable, so taps on empty parts of it are
        // consumed and do not reach views underneath.
        setOnClickListener(ConsumeClickListener())
        inputBarModel.getScope().launch {
            // Every emitted state is applied through updateInputBarState, including the first
            // value the flow delivers.
            inputBarModel.getInputBarState().collect { state -> updateInputBarState(state) }
        }
        inputBarModel.addListener(this)
        // The listener goes on the decor view's observer, not this view's, so it runs on layout
        // passes anywhere in the window. It must be removed from that same observer.
        getDecorViewTreeObserver()?.addOnGlobalLayoutListener(globalLayoutListener)
        inputBarModel.getScope().launch {
            // Each change to the input text rechecks the content height, because the editor may
            // have grown or shrunk.
            inputBarModel.getInputText().collect { checkContentHeightChange() }
        }

        val query = bizContext.getLaunchParams().getQuery()
        // With a launch query, the state holder is updated at once and the query is handled 50ms
        // later. With no query or an empty one, the default state is set up directly.
        if (!query.isNullOrEmpty()) {
            chatViewModel.getStateHolder().update(true, false)
            postDelayed({ handleInitialQuery(this) }, 50L)
        } else {
            initDefaultState()
        }
        // The bottom margin is 10dp in compact mode and 24dp otherwise.
        setBottomMargin(if (inputBarModel.isCompactMode()) DEFAULT_BAR_HEIGHT else DOC_COUNT_LIMIT)
        isWindowMode()
        layerInitHandler.handleInitialInput()

        // Image and document limits are pushed to the panel last, after all handlers are
        // registered.
        inputPanel.getController().setMaxImageCount(getMaxImageCount())
        inputPanel.getController().setMaxDocCount(getMaxDocCount())
    }
}
