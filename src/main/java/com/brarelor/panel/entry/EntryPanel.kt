/*
 * A first-level tool panel with a prompt bar, a horizontal tool list and a doodle canvas with
 * undo/redo and compare controls; prompt text goes to a callback the caller supplies. The init
 * block builds every view in code, binds a DoodleSegmentController to the base-class undo/redo,
 * doodle and compare views, and then loads tool items from it. The inline text field is kept
 * non-focusable, so a tap opens an EntryPanelInputView in a keyboard dialog, and this panel, as
 * the KeyboardCallback, receives the inserted, replaced or cancelled text. The current input mode
 * decides whether the send button is shown or clickable and whether the hint shimmers, applied in
 * a posted runnable. History callbacks refresh the button states from the controller and pass each
 * event on to it.
 */
package com.brarelor.panel.entry

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brarelor.AIBottomContainer
import com.brarelor.AIStudioMainConfig
import com.brarelor.cms.AERedrawItemData
import com.brarelor.keyboard.KeyboardCallback
import com.brarelor.keyboard.KeyboardDialogManager
import com.brarelor.panel.AbsToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.utils.DrawableUtils2
import com.talvovex.base.shimmer.Shimmer
import com.talvovex.base.shimmer.ShimmerFrameLayout
import com.bririlin.browser.R
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dimen.DimenHelper
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager

import account.AccountManager2
import density.DensityUtils
import app.history.HistoryCommand
import app.history.HistoryEvent
import app.history.HistoryListener
import dl.PanelConfig
import app.stat.EditorStatTracker
import util.DimenUtil
import app.entry.callback.DoodleSegmentController

/**
 * Suppressed because the panel is built only through this custom constructor, not the standard
 * view constructors.
 */
@SuppressLint("ViewConstructor")
class EntryPanel(
    val config: AIStudioMainConfig,
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : AbsToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs),
    KeyboardCallback,
    EntryPanelViewHolder.ItemClickListener,
    HistoryListener<HistoryCommand> {
    private val recyclerView by lazy { RecyclerView(context) }
    private val adapter by lazy { EntryPanelAdapter(this) }
    private val inputContainer by lazy { RelativeLayout(context) }
    private val shimmerFrameLayout by lazy { ShimmerFrameLayout(context) }
    private val inputIV by lazy { AppCompatImageView(context) }
    private val inputEdt by lazy { AppCompatEditText(context) }
    private val generateButton by lazy { AppCompatImageView(context) }
    /**
     * Receives this panel as its owner, plus the editor context and main history, and answers
     * every undo, redo, compare and tool-list query below.
     */
    private val entryPanelViewModel by lazy {
        DoodleSegmentController(this, routeParams.editorContext, routeParams.mainHistory)
    }
    /**
     * Set through setGenerateButtonClickListener; while it is null, send taps and inserted text
     * are silently dropped.
     */
    private var generateClickCallback: ((String) -> Unit)? = null
    /**
     * Only cancel and dialog-show events are forwarded to it; onConfirm just closes the dialog.
     */
    private var inputDialogListener: KeyboardCallback? = null

    /**
     * Assigning this directly does not refresh the UI; setInputMode stores it and reapplies the
     * button and shimmer state.
     */
    var currentInputMode: AIBottomContainer.InputMode = AIBottomContainer.InputMode.INPUT

    private var redrawItems: List<AERedrawItemData> = emptyList()
    /**
     * Kept so the input dialog can show the same hint as the inline field.
     */
    private var hintText: String = ""

    /**
     * Shared by the top and bottom margins of the 52dp input bar.
     */
    private val inputContainerTopBottomMargin by lazy { DensityUtils.dpToPx(12) }

    /**
     * Read live from the controller on every access, so the value always reflects the current
     * history.
     */
    val canUndo: Boolean get() = entryPanelViewModel.canUndo()
    val canRedo: Boolean get() = entryPanelViewModel.canRedo()

    /**
     * Used by the history callbacks to enable the compare view.
     */
    private val canCompare get() = entryPanelViewModel.isCompareEnabled()

    init {
        // Runs the base setup first; the steps below add children to contentContainer and bind
        // base-class views.
        super.initViews()

        // 设置输入框容器
        inputContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(52)).apply {
            setMargins(
                DensityUtils.dpToPx(12),
                inputContainerTopBottomMargin,
                DensityUtils.dpToPx(12),
                inputContainerTopBottomMargin
            )
        }
        // The container takes focus and blocks its descendants, so the EditText never gets focus
        // or the soft keyboard; typing happens only in the dialog.
        inputContainer.isFocusable = true
        inputContainer.isFocusableInTouchMode = true
        inputContainer.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        // 星星标志（在输入框开头）
        inputIV.id = View.generateViewId()
        // 24dp star icon pinned to the start edge and centred vertically; its generated id anchors
        // the shimmer layout.
        inputIV.layoutParams = RelativeLayout.LayoutParams(DensityUtils.dpToPx(24), DensityUtils.dpToPx(24)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_START)
            addRule(RelativeLayout.CENTER_VERTICAL)
            leftMargin = DensityUtils.dpToPx(16)
        }

        // 应用生成按钮（输入框尾部）
        generateButton.id = View.generateViewId()
        // 36x28dp send button pinned to the end edge; its id is the other anchor for the shimmer
        // layout.
        generateButton.layoutParams = RelativeLayout.LayoutParams(DensityUtils.dpToPx(36), DensityUtils.dpToPx(28)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.CENTER_VERTICAL)
            marginEnd = DensityUtils.dpToPx(8)
        }
        generateButton.setOnClickListener { view -> onGenerateClick(view) }

        // 输入框
        inputEdt.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        inputEdt.background = null
        inputEdt.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Without focus a tap fires the click listener instead of editing in place.
        inputEdt.isFocusable = false
        inputEdt.isFocusableInTouchMode = false
        inputEdt.setSingleLine()
        inputEdt.maxLines = 1
        inputEdt.ellipsize = TextUtils.TruncateAt.END
        inputEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(15).toFloat())
        inputEdt.setTextColor(ColorResolver.getColor("Text_Black"))
        // Initial handler; INPUT mode later swaps it for onInputFieldClick, which also reports a
        // statistic.
        inputEdt.setOnClickListener { view -> onInputEditClick(view) }

        // setHintText also clears the text, so it must run before the route prompt is filled in
        // below.
        setHintText("向AI描述你想怎么修改")

        // 路由带入提示词时，填入输入框并延迟自动发送
        if (config.routeData.prompt != null) {
            config.routeData.prompt.let {
                if (it.isNotEmpty()) {
                    inputEdt.setText(config.routeData.prompt)
                    ThreadManager.postDelayed(
                        3,
                        Runnable {
                            sendRoutePrompt()
                        },
                        1000L
                    )
                }
            }
        }

        // No shimmer at start; updateInputState turns it on only under its own conditions.
        shimmerFrameLayout.setShimmer(null)
        // Fills the space between the icon and the send button, so both ids must already be set.
        shimmerFrameLayout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.END_OF, inputIV.id)
            addRule(RelativeLayout.START_OF, generateButton.id)
            addRule(RelativeLayout.CENTER_VERTICAL)
            leftMargin = DensityUtils.dpToPx(6)
            rightMargin = DensityUtils.dpToPx(6)
        }
        // Hierarchy: container holds the shimmer wrapper (which wraps the text field), the icon
        // and the button.
        shimmerFrameLayout.addView(inputEdt)
        inputContainer.addView(shimmerFrameLayout)
        inputContainer.addView(inputIV)
        inputContainer.addView(generateButton)
        contentContainer.addView(inputContainer)

        // 设置工具布局
        recyclerView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            // 82dp clears the bar: 12dp margin + 52dp height + 12dp margin = 76dp, leaving a 6dp
            // gap above the list.
            topMargin = DimenUtil.dpToPx(82f)
            bottomMargin = DimenUtil.dpToPx(12f)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // Children are not clipped, so items can draw into the 7dp start padding and beyond the
        // list bounds.
        recyclerView.setPadding(DensityUtils.dpToPx(7), 0, 0, 0)
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        recyclerView.adapter = adapter
        contentContainer.addView(recyclerView)

        // 显示涂鸦画布
        showDoodleDrawView()

        // 绑定撤销重做视图
        entryPanelViewModel.setUndoRedoView(undoRedoView)

        // 绑定涂鸦视图
        entryPanelViewModel.setDoodleView(doodleDrawView)

        // 绑定对比视图
        entryPanelViewModel.setCompareView(compareView)

        // The doodle view reports its drawing events to the controller.
        doodleDrawView.setCallback(entryPanelViewModel)

        super.resetViews()
        // 输入框背景
        val inputBgRadius = ResourceUtil.dpToPx(16).toFloat()
        // Rounded 16dp background with a 0.5dp stroke; the same radius feeds the outline so the
        // 6dp elevation shadow follows the rounded shape.
        inputContainer.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = inputBgRadius
            setColor(ColorResolver.getColor("Icon_White"))
            setStroke(DimenUtil.dpToPx(0.5f), ColorResolver.getColor("ai_editor_black10"))
        }
        // 设置输入框容器的阴影
        inputContainer.outlineProvider = DrawableUtils2.createOutlineProvider(
            inputBgRadius,
            0.3f,
            0,
            0
        )
        inputContainer.elevation = DimenHelper.dpToPx(6).toFloat()

        // 设置输入框图标
        inputIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_star_icon.png"))
        inputIV.setColorFilter(ColorResolver.getColor("ai_editor_black"), PorterDuff.Mode.SRC_IN)

        // 应用生成按钮图标
        generateButton.setImageDrawable(ResourceUtil.getDrawable("brarelor_input_send_icon.png"))
        generateButton.setColorFilter(ResourceUtil.getColor("ai_editor_black"), PorterDuff.Mode.SRC_IN)

        // Runs last, after the controller is bound to all views.
        initData()
    }

    /**
     * Clears any current text as well as setting the hint, and stores the hint for later dialogs.
     */
    private fun setHintText(text: String) {
        inputEdt.apply {
            this.text?.clear()
            hint = text
            hintText = text
        }
    }

    // 初始化撤销/对比按钮状态与工具列表
    private fun initData() {
        // Compare starts enabled exactly when undo is available; history callbacks later use
        // canCompare instead.
        undoRedoView.updateState(canUndo, canRedo)
        compareView.updateState(canUndo)

        // 走配置 数据
        redrawItems = entryPanelViewModel.getRedrawItems()
        // The adapter shows the controller's tool items; each tap comes back through onItemClick.
        adapter.updatePanelConfigs(entryPanelViewModel.getToolItems())
    }

    fun setInputMode(mode: AIBottomContainer.InputMode) {
        currentInputMode = mode
        updateInputState()
    }

    /**
     * Posted, so the mode and text are read when the runnable runs, not when it is called. INPUT:
     * the field opens the dialog and the send button is shown and clickable only when text exists;
     * NORMAL: shown and clickable; LOADING: shown but not clickable; DISABLE: hidden.
     */
    private fun updateInputState() {
        ThreadManager.post {
            when (currentInputMode) {
                AIBottomContainer.InputMode.INPUT -> {
                    inputEdt.isFocusable = false
                    inputEdt.isClickable = true
                    inputEdt.setOnClickListener { view -> onInputFieldClick(view) }
                    // 更新发送按钮状态
                    if (!TextUtils.isEmpty(inputEdt.text)) {
                        updateGenerateButton(true, true)
                    } else {
                        updateGenerateButton(false, false)
                    }
                }

                AIBottomContainer.InputMode.NORMAL -> {
                    inputEdt.isFocusable = false
                    inputEdt.isClickable = false
                    inputEdt.setOnClickListener(null)
                    // 显示可点击的发送按钮
                    updateGenerateButton(true, true)
                }

                AIBottomContainer.InputMode.LOADING -> {
                    inputEdt.isFocusable = false
                    inputEdt.isClickable = false
                    inputEdt.setOnClickListener(null)
                    // 显示不可点击的发送按钮
                    updateGenerateButton(true, false)
                }

                AIBottomContainer.InputMode.DISABLE -> {
                    inputEdt.isFocusable = false
                    inputEdt.isClickable = false
                    inputEdt.setOnClickListener(null)
                    // 隐藏发送按钮
                    updateGenerateButton(false, false)
                }
            }

            // 无输入且未聚焦时，提示文字显示闪光效果
            if (TextUtils.isEmpty(inputEdt.text) && !TextUtils.isEmpty(inputEdt.hint) && !inputEdt.hasFocus() && currentInputMode == AIBottomContainer.InputMode.INPUT
            ) {
                // shimmer 效果
                shimmerFrameLayout.setShimmer(
                    Shimmer.Builder().setDuration(2000L)
                        .setBaseAlpha(0.5f).setHighlightAlpha(1f)
                        .setRepeatCount(0).build()
                )
                shimmerFrameLayout.startShimmer()
                inputEdt.setHintTextColor(ResourceUtil.getColor("Text_Black"))
            } else {
                shimmerFrameLayout.stopShimmer()
                shimmerFrameLayout.setShimmer(null)
                inputEdt.setHintTextColor(ResourceUtil.getColor("Text_Grey2"))
            }
        }
    }

    /**
     * When not logged in, the login flow runs first and the field text is read only after it
     * succeeds; a failed login sends nothing.
     */
    private fun onGenerateClick(view: View) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            // 未登录
            QuarkAiAuthorizeHelper.ensureLoggedIn { isLoggedIn ->
                if (isLoggedIn) {
                    // 登录成功，继续执行发送操作
                    generateClickCallback?.invoke(inputEdt.text.toString())
                }
            }
        } else {
            // 已登录，直接执行发送操作
            generateClickCallback?.invoke(inputEdt.text.toString())
        }
    }

    private fun onInputEditClick(view: View) {
        showInputDialog()
    }

    private fun onInputFieldClick(view: View) {
        EditorStatTracker.reportModifyInputClick()
        showInputDialog()
    }

    /**
     * Goes through onInsertText, so the route prompt passes the same login check as typed text.
     */
    private fun sendRoutePrompt() {
        config.routeData.prompt.let {
            onInsertText(it)
        }
    }

    /**
     * The icon is reset on every call, and the tint switches between two colour resources
     * depending on clickability.
     */
    private fun updateGenerateButton(visible: Boolean, clickable: Boolean) {
        generateButton.apply {
            isVisible = visible
            isClickable = clickable

            setImageDrawable(ResourceUtil.getDrawable("brarelor_input_send_icon.png"))
            setColorFilter(
                ResourceUtil.getColor(if(clickable) "ai_editor_black" else "ai_editor_black10"),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * The dialog starts from the current field text and hint, and reports back through this
     * panel's KeyboardCallback methods.
     */
    private fun showInputDialog() {
        val inputView = EntryPanelInputView(context, inputEdt.text.toString(), hintText)
        KeyboardDialogManager.show(context, inputView, this, R.style.TransparentDialogTheme)
    }

    /**
     * The controller is refreshed against the main history first, honouring isCancel, before the
     * doodle backgrounds and input mode are reset.
     */
    override fun onShow(isCancel: Boolean) {
        super.onShow(isCancel)
        // 历史记录感知，数据更新
        entryPanelViewModel.refreshAfterHistory(routeParams.mainHistory, isCancel)
        // view更新
        doodleDrawView.updateItemsBackground()
        // 设置输入框为输入模式
        setInputMode(AIBottomContainer.InputMode.INPUT)
    }
    /**
     * With an anchor, the matching tool panel opens at once and the anchor's parent is passed on
     * as the next anchor; an unknown panel id leaves this panel in place.
     */
    override fun onOpenStarted() {
        super.onOpenStarted()
        entryPanelViewModel.dispatchRedrawRequest()
        // 存在锚点时直接跳转到对应工具面板
        routeParams.anchor?.let { anchor ->
            entryPanelViewModel.findToolById(anchor.panelId)
                ?.let {
                    toolPanelNavigator.navigate(
                        routeParams.copy(panelConfig = it, anchor = anchor.parent)
                    )
                }
        }
    }

    /**
     * Teardown order: history, AI redraw overlay, doodle, then input mode back to INPUT.
     */
    override fun onHideStarted() {
        super.onHideStarted()

        // 清除历史
        entryPanelViewModel.clearHistory()

        // AI重影消失
        entryPanelViewModel.dispatchRedrawClear()

        // 涂鸦清除
        resetDoodle()

        // 恢复输入模式
        setInputMode(AIBottomContainer.InputMode.INPUT)
    }

    /**
     * Every query of the animation state also dispatches a redraw reset to the controller.
     */
    override fun isAnimating(): Boolean {
        entryPanelViewModel.dispatchRedrawReset()
        return super.isAnimating()
    }

    override fun getContentContainerHeight(): Int {
        return super.getContentContainerHeight()
    }

    override val panelLevel: ToolPanelLevel get() = ToolPanelLevel.FIRST

    // history
    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        entryPanelViewModel.onRedoOrAccept()
    }

    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        entryPanelViewModel.onCancelOrUndo()
    }

    /**
     * While compare is held the controller applies the current image; releasing resets the segment
     * input.
     */
    override fun onComparePressed() {
        super.onComparePressed()
        entryPanelViewModel.applyCurrentImage()
    }

    override fun onCompareReleased() {
        super.onCompareReleased()
        entryPanelViewModel.resetSegmentInput()
    }

    /**
     * Sends the given text, not the field's contents, after the same login check as the send
     * button; the input state is refreshed just before the callback runs.
     */
    override fun onInsertText(text: String) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            // 未登录
            QuarkAiAuthorizeHelper.ensureLoggedIn { isLoggedIn ->
                if (isLoggedIn) {
                    // 登录成功，继续执行录入文本操作
                    updateInputState()
                    generateClickCallback?.invoke(text)
                }
            }
        } else {
            updateInputState()
            generateClickCallback?.invoke(text)
        }
    }

    /**
     * Refreshing afterwards updates the send button and shimmer for the new text.
     */
    override fun onReplaceText(text: String) {
        inputEdt.setText(text)
        updateInputState()
    }

    /**
     * Confirming only closes the dialog; sending happens through onInsertText.
     */
    override fun onConfirm() {
        KeyboardDialogManager.dismiss()
    }

    override fun onCancel() {
        updateInputState()
        inputDialogListener?.onCancel()
    }

    override fun onDialogShow() {
        inputDialogListener?.onDialogShow()
    }

    private fun clearDoodleDraw() {
        doodleDrawView.clearDoodle()
    }

    private fun clearInputText() {
        // 清输入框文本
        inputEdt.text?.clear()
    }

    /**
     * Clearing keeps the hint, but the send button and shimmer stay as they were until
     * updateInputState runs again.
     */
    fun scheduleInputClear() {
        ThreadManager.post { clearInputText() }
    }

    fun scheduleDoodleClear() {
        ThreadManager.post { clearDoodleDraw() }
    }

    /**
     * Only the panel config is replaced; the other route params, including any anchor, carry over
     * to the new panel.
     */
    override fun onItemClick(panelConfig: PanelConfig) {
        toolPanelNavigator.navigate(routeParams.copy(panelConfig = panelConfig))
        EditorStatTracker.reportEditorTabClick(panelConfig.statName)
    }

    fun setGenerateButtonClickListener(callback: (String) -> Unit) {
        generateClickCallback = callback
    }

    fun setInputDialogListener(inputDialogListener: KeyboardCallback) {
        this.inputDialogListener = inputDialogListener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Each history callback refreshes the undo, redo and compare states from the controller, then
     * has it apply the event.
     */
    override fun onHistoryUndo(history: HistoryEvent<HistoryCommand>, undoRecord: HistoryCommand) {
        undoRedoView.updateState(canUndo, canRedo)
        compareView.updateState(canCompare)
        entryPanelViewModel.applyHistoryItem(history)
    }

    override fun onUndo(history: HistoryEvent<HistoryCommand>) {
        undoRedoView.updateState(canUndo, canRedo)
        compareView.updateState(canCompare)
        entryPanelViewModel.applyHistoryItem(history)
    }

    override fun onRedo(history: HistoryEvent<HistoryCommand>) {
        undoRedoView.updateState(canUndo, canRedo)
        compareView.updateState(canCompare)
        entryPanelViewModel.applyHistoryItem(history)
    }
}
