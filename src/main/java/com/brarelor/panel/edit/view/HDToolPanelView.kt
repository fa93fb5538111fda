/*
 * Builds a bottom panel for the super resolution tool: a horizontal row of options taken from the
 * view model's super resolution panel, with a start button below it, placed in the base panel's
 * contentLayout. Option choices and lifecycle events (opening, showing, compare press, undo/redo
 * animations, confirm, close) are forwarded to an EditPanelController created at the end of init.
 * The controller and other callers push state back through public setters that post their UI
 * change to the main looper, so those setters may be called from any thread. Every method first
 * asks InstrumentAPI whether the companion's surgeon flag supports its string key; if so, it hands
 * the call to that flag and skips its own body. The selected option is kept in one field that both
 * list clicks and panel opening write.
 */
package com.brarelor.panel.edit.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.EditPanelController
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dl.PanelConfig
import app.stat.EditorStatTracker
import dimen.DpUtil
import ui.ToolAdapter

/**
 * The panel takes its EditPanelViewModel from routeParams.extraParam. The layout and the
 * controller need it to be non-null of that type, because the tool list and parentViewModel are
 * read with !!.
 */
class HDToolPanelView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : EditSubCommonToolPanel(
    context = context,
    routeParams = routeParams,
    toolPanelCallback = toolPanelCallback,
    toolPanelNavigator = toolPanelNavigator,
    attrs = attrs
) {
    /**
     * Bound to the main looper so the public setters below can be called off the UI thread. Each
     * setter posts its view update here, so the update runs later rather than at the call.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created only at the end of init, after the views are built. Every use goes through ?., so
     * calls made before then do nothing.
     */
    private var toolController: EditPanelController? = null
    /**
     * Set once in init from the route parameters. It is null when extraParam is not an
     * EditPanelViewModel.
     */
    private var viewModel: EditPanelViewModel? = null

    /**
     * Kept so onOpenStarted can set the initial selection, onStartButtonClick can read the
     * selected item and applyEnabledState can toggle the items.
     */
    private var toolAdapter: ToolAdapter? = null
    /**
     * The title TextView built in init. The enable, disable and text setters restyle and relabel
     * it.
     */
    private var startButton: TextView? = null
    /**
     * The last option chosen, written by a list click or by the default selection in
     * onOpenStarted. It is null until one of them runs and is passed as-is to startToolProcess.
     */
    private var selectedTool: PanelConfig? = null

    /**
     * Order matters: the view model is read first because both the layout block and the controller
     * use it. The controller is created last, after the views exist.
     */
    init {
        viewModel = routeParams.extraParam as? EditPanelViewModel
        EditorStatTracker.exposeClearPanel()
        // Runs the base view setup and resetViews before this panel appends its own content to
        // contentLayout.
        initViews()

        // Builds a vertical column with the option list on top and the start button row below,
        // then appends the column to contentLayout.
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf(this@HDToolPanelView))
                return@ins
            }
            elevation = 8f
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Either the surgeon flag supplies the RecyclerView, or one is built from the
                // panel's children.
                val toolView = if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
                    `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf(this@HDToolPanelView)) as RecyclerView
                } else {
                    val toolList = viewModel?.getSuperResolutionPanel()?.children
                    val leftPadding = DpUtil.dp(52f)
                    val rightPadding = DpUtil.dp(53f)
                    // Full screen width in pixels minus both paddings. For example, with a width
                    // of 1080 px and paddings of 156 and 159 px, 765 px remain, and three children
                    // make each item 255 px wide (integer division). An empty list gives an item
                    // width of 0.
                    val maxWidth = Resources.getSystem().displayMetrics.widthPixels - leftPadding - rightPadding
                    // Visible width is shared evenly between the options
                    val toolCount = if (toolList!!.isEmpty()) 0 else maxWidth / toolList.size
                    RecyclerView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DpUtil.dp(88f)
                        )
                        layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        // Item clicks go to applySelectedTool. The adapter is also stored in
                        // toolAdapter for later selection and enable changes.
                        adapter = ToolAdapter(
                            context,
                            toolList,
                            onItemClick = { tool -> applySelectedTool(tool) },
                            itemWidth = toolCount,
                            itemHeight = DpUtil.dp(88f),
                            iconSize = DpUtil.dp(24f),
                            iconBoxSize = DpUtil.dp(48f)
                        ).also { toolAdapter = it }
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // The list is inset by the same paddings used for the width. With
                        // clipToPadding off, items still draw into the padded edges while
                        // scrolling.
                        setPadding(leftPadding, 0, rightPadding, 0)
                        clipToPadding = false
                    }
                }
                addView(toolView)

                // A 54dp row that centres a 44dp button with 22dp side margins. The button text
                // comes from the panel title.
                val startButtonLayout = if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
                    `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf(this@HDToolPanelView)) as LinearLayout
                } else {
                    val panelTitle = viewModel?.getSuperResolutionPanel()?.title
                    LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_VERTICAL
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DpUtil.dp(54f)
                        )

                        TextView(context).apply {
                            text = panelTitle
                            textSize = 16f
                            gravity = Gravity.CENTER
                            typeface = Typeface.DEFAULT_BOLD
                            // These colours match the enabled style in applyStartButtonStyle, so
                            // the button starts out looking enabled.
                            setTextColor(ColorResolver.resolve("Icon_White"))
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                DpUtil.dp(44f)
                            ).apply {
                                val margin = DpUtil.dp(22f)
                                leftMargin = margin
                                rightMargin = margin
                            }
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(ColorResolver.resolve("ai_editor_black"))
                                cornerRadius = DpUtil.dp(12f).toFloat()
                            }
                            isClickable = true
                            isFocusable = true
                            // Clicks go to onStartButtonClick, which starts processing with the
                            // current selection.
                            setOnClickListener { view -> onStartButtonClick(view) }
                        }.also {
                            startButton = it
                            addView(it)
                        }
                    }
                }
                // Added after the list, so the button row sits below it in the vertical column.
                addView(startButtonLayout)
            }.also { contentLayout.addView(it) }
        }

        // This block runs even when the layout block above was dispatched to the surgeon flag.
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf(this@HDToolPanelView))
                return@ins
            }
            // Needs viewModel to be non-null at this point; otherwise the !! throws a
            // NullPointerException during construction.
            toolController = EditPanelController(
                context = context,
                editorContext = this@HDToolPanelView.routeParams.editorContext,
                view = this@HDToolPanelView,
                parentViewModel = viewModel!!
            )
        }
    }

    /**
     * Always ToolPanelLevel.THIRD unless the surgeon flag answers.
     */
    override val panelLevel: ToolPanelLevel get() {
        return run {
            if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
                return@run `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this@HDToolPanelView)) as ToolPanelLevel
            }
            ToolPanelLevel.THIRD
        }
    }

    /**
     * Called from init. It adds resetViews after the base setup.
     */
    override fun initViews() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            super.initViews()
            resetViews()
        }
    }

    /**
     * Besides returning the base value, each call first asks the controller to send its cancel
     * action, so a query has a side effect.
     */
    override fun isAnimating(): Boolean {
        return run {
            if (InstrumentAPI.support(`$surgeonFlag`, "19")) {
                return@run `$surgeonFlag`!!.`surgeon$dispatch`("19", arrayOf(this@HDToolPanelView)) as Boolean
            }
            toolController?.sendCancelAction()
            super.isAnimating()
        }
    }

    /**
     * While compare is held, the base handling runs first and then the controller zooms in.
     * onCompareReleased reverses this with resetZoom.
     */
    override fun onComparePressed() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "20")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("20", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            super.onComparePressed()
            toolController?.zoomIn()
        }
    }

    override fun onCompareReleased() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "21")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("21", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            super.onCompareReleased()
            toolController?.resetZoom()
        }
    }

    /**
     * After the base onShow, the controller sends its super resolution action whether isShow is
     * true or false.
     */
    override fun onShow(isShow: Boolean) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "22")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("22", arrayOf(this@HDToolPanelView, isShow))
                return
            }
        }

        run ins@{
            super.onShow(isShow)
            toolController?.sendSuperResolutionAction()
        }
    }

    /**
     * Starts super resolution, then picks an initial option: the panel's selectedId if it is not
     * blank, otherwise "2x". If no child has that id, index 0 is used. For example, with child ids
     * "p" and "q" and selectedId "q", index 1 is highlighted in the adapter and sent to the
     * controller.
     */
    override fun onOpenStarted() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "23")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("23", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            super.onOpenStarted()
            toolController?.startSuperResolution()
            val panel = viewModel?.getSuperResolutionPanel()
            val gear = panel?.selectedId?.takeIf { it.isNotBlank() } ?: "2x"
            // Without an adapter nothing is selected, even though startSuperResolution has already
            // run.
            val adapter = toolAdapter ?: return
            val toolList = panel?.children
            val index = toolList?.indexOfFirst { it.id == gear }?.takeIf { it != -1 } ?: 0
            // children is read again here, so the index is checked against the adapter's own
            // count. An empty adapter leaves nothing selected.
            if (adapter.itemCount <= 0 || index !in 0 until adapter.itemCount) return
            adapter.setSelectedPosition(index)
            // Keeps selectedTool in step with the adapter's highlighted position, so a later start
            // uses the same option.
            toolList?.get(index)?.let { tool ->
                selectedTool = tool
                toolController?.sendSelectedTool(tool)
            }
        }
    }

    /**
     * Reports the start and asks the controller to process selectedTool, which may be null. It
     * then records an undo entry named with a fixed prefix and the adapter's selected item title.
     * No entry is recorded when the adapter has no selection.
     */
    private fun onStartButtonClick(view: View) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "24")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("24", arrayOf(this@HDToolPanelView, view))
                return
            }
        }

        run ins@{
            EditorStatTracker.reportClearStart()
            toolController?.startToolProcess(selectedTool)
            val config = toolAdapter?.selectedItem ?: return
            toolController?.undoRedoManager?.recordOp("编辑·超清·${config.title}")
        }
    }

    /**
     * Called for each item click. It reports the switch, stores the option and sends it to the
     * controller, so this field and the controller see the same choice.
     */
    private fun applySelectedTool(tool: PanelConfig) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "25")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("25", arrayOf(this@HDToolPanelView, tool))
                return
            }
        }

        run ins@{
            EditorStatTracker.reportClearLevelSwitch()
            selectedTool = tool
            toolController?.sendSelectedTool(tool)
        }
    }

    /**
     * The base animation handling runs before the controller call, both here and in
     * onUndoAnimStart.
     */
    override fun onRedoAnimStart() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "16")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("16", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            super.onRedoAnimStart()
            toolController?.undoEdit()
        }
    }

    override fun onUndoAnimStart() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("15", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            super.onUndoAnimStart()
            toolController?.redoEdit()
        }
    }

    /**
     * The controller applies the edit and sends its fallback action before the base class handles
     * the click with onClose.
     */
    override fun onBottomLayoutRightContainerClick(onClose: (() -> Unit)?) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("17", arrayOf(this@HDToolPanelView, onClose))
                return
            }
        }

        run ins@{
            toolController?.applyEdit()
            toolController?.sendFallbackAction()
            super.onBottomLayoutRightContainerClick(onClose)
        }
    }

    /**
     * The controller's default action is sent before the base closes the panel.
     */
    override fun closePanel() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "18")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("18", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            toolController?.sendDefaultAction()
            super.closePanel()
        }
    }

    /**
     * Posts to the main looper. Inside the posted block, which has its own surgeon key, the
     * disabled state and the grey style are set together.
     */
    fun disableStartButton() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            mainHandler.post {
                run ins@{
                    if (InstrumentAPI.support(`$surgeonFlag`, "26")) {
                        `$surgeonFlag`!!.`surgeon$dispatch`("26", arrayOf(this@HDToolPanelView))
                        return@post
                    }
                    startButton?.isEnabled = false
                    applyStartButtonStyle(false)
                }
            }
        }
    }

    /**
     * Mirror of disableStartButton: on the main looper, it enables the button and restores the
     * dark style.
     */
    fun enableStartButton() {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("9", arrayOf(this@HDToolPanelView))
                return
            }
        }

        run ins@{
            mainHandler.post {
                run ins@{
                    if (InstrumentAPI.support(`$surgeonFlag`, "27")) {
                        `$surgeonFlag`!!.`surgeon$dispatch`("27", arrayOf(this@HDToolPanelView))
                        return@post
                    }
                    startButton?.isEnabled = true
                    applyStartButtonStyle(true)
                }
            }
        }
    }

    /**
     * Builds a new rounded drawable on each call, with the same 12dp radius as the initial button.
     * Enabled uses a dark background with white text; disabled uses grey for both.
     */
    private fun applyStartButtonStyle(isEnabled: Boolean) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf(this@HDToolPanelView, isEnabled))
                return
            }
        }

        run ins@{
            val backgroundColor =
                if (isEnabled) ColorResolver.resolve("ai_editor_black") else ColorResolver.resolve("Button_Grey")
            val textColor = if (isEnabled) ColorResolver.resolve("Icon_White") else ColorResolver.resolve("Icon_Grey")
            startButton?.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(backgroundColor)
                cornerRadius = DpUtil.dp(12f).toFloat()
            }
            startButton?.setTextColor(textColor)
        }
    }

    /**
     * Forwards the history to undoRedoView on the main looper. A null history is passed through
     * unchanged.
     */
    fun setUndoRedoState(history: EditHistory?) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("11", arrayOf(this@HDToolPanelView, history))
                return
            }
        }

        run ins@{
            mainHandler.post { applyUndoRedoState(history) }
        }
    }

    /**
     * Same as setUndoRedoState, but it updates compareView instead.
     */
    fun setCompareState(history: EditHistory?) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "12")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("12", arrayOf(this@HDToolPanelView, history))
                return
            }
        }

        run ins@{
            mainHandler.post { applyCompareState(history) }
        }
    }

    private fun applyUndoRedoState(history: EditHistory?) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "29")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("29", arrayOf(this@HDToolPanelView, history))
                return
            }
        }

        run ins@{
            undoRedoView.updateState(history)
        }
    }

    private fun applyCompareState(history: EditHistory?) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "30")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("30", arrayOf(this@HDToolPanelView, history))
                return
            }
        }

        run ins@{
            compareView.updateState(history)
        }
    }

    /**
     * Posts applyEnabledState, which switches the compare, undo/redo and doodle views and the list
     * items together, so one call leaves them all in the same state.
     */
    fun setEnableHandler(enable: Boolean) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "13")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("13", arrayOf(this@HDToolPanelView, enable))
                return
            }
        }

        run ins@{
            mainHandler.post { applyEnabledState(enable) }
        }
    }

    private fun applyEnabledState(isEnable: Boolean) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "31")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("31", arrayOf(this@HDToolPanelView, isEnable))
                return
            }
        }

        run ins@{
            compareView.setEnabled(isEnable)
            undoRedoView.setEnabled(isEnable)
            doodleDrawView.setEnabled(isEnable)
            toolAdapter?.setItemsEnabled(isEnable)
        }
    }

    /**
     * Posts the text change. When several calls are queued, the last one posted wins.
     */
    fun setStartButtonText(text: String) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf(this@HDToolPanelView, text))
                return
            }
        }

        run ins@{
            mainHandler.post { applyStartButtonText(text) }
        }
    }

    private fun applyStartButtonText(text: String) {
        run ins@{
            if (InstrumentAPI.support(`$surgeonFlag`, "28")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("28", arrayOf(this@HDToolPanelView, text))
                return
            }
        }

        run ins@{
            startButton?.text = text
        }
    }

    /**
     * Returns the option last set by a click or by onOpenStarted, or null before either has run.
     */
    fun getSelectTool(): PanelConfig? {
        return run {
            if (InstrumentAPI.support(`$surgeonFlag`, "14")) {
                return@run `$surgeonFlag`!!.`surgeon$dispatch`("14", arrayOf(this@HDToolPanelView)) as PanelConfig?
            }
            selectedTool
        }
    }

    companion object {
        /**
         * Shared by every instance of this panel and starts as null. Each !! use is preceded by an
         * InstrumentAPI.support check on it.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
