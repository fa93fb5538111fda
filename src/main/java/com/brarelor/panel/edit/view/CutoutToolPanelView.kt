/*
 * Builds the cutout tool panel: a horizontal row of tools that share the screen width evenly, with
 * a start button below it, all added to the inherited content layout. Tool taps, deselects and
 * start-button clicks go to a CutoutPanelController, which is created at the end of init and also
 * receives the doodle view's callbacks. The controller updates this view through the public
 * methods. Each of those methods posts its work to the main looper, so it can be called from any
 * thread and runs in posting order. Lifecycle hooks from the base panel forward to the controller.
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
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.edit.viewmodel.CutoutPanelController
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.feature.quamera.tools.func.ColorResolver
import app.stat.EditorStatTracker
import dl.PanelConfig
import util.DimenUtil as DimensionHelper
import ui.ToolAdapter

class CutoutToolPanelView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams, toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator, attrs: AttributeSet? = null,
) : EditSubCommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
    /**
     * Handler on the main looper, so every posted view update runs on the UI thread in the order
     * it was posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var toolAdapter: ToolAdapter? = null
    /**
     * Assigned only as the last step of init; the click lambdas built earlier read this field when
     * they run, and their safe calls do nothing while it is null.
     */
    private var presenter: CutoutPanelController? = null
    private var startButton: TextView? = null

    init {
        val editPanelViewModel = routeParams.extraParam as? EditPanelViewModel
        EditorStatTracker.exposeMatPanel()
        // Runs the overridden initViews, which also calls resetViews, before any content is built
        // here.
        initViews()
        val context = getContext()
        elevation = 8f
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recyclerView = run {
            val toolPanelConfig = editPanelViewModel?.getMattingPanel()
            val tools = toolPanelConfig?.getChildren()
            val contentLeftRightPadding = DimensionHelper.dp(52.0f)
            val rightPadding = DimensionHelper.dp(53.0f)
            // Screen width left between the paddings is shared evenly by the tools
            val availableWidth = Resources.getSystem().displayMetrics.widthPixels - contentLeftRightPadding - rightPadding
            // An empty list gives width 0, which avoids dividing by zero. Example: with a 1080 px
            // screen and paddings of 156 and 159 px, 765 px remain, so four tools get 191 px each;
            // integer division drops the remainder.
            val itemWidth = if (tools!!.isEmpty()) {
                0
            } else {
                availableWidth / tools.size
            }
            val recyclerView = RecyclerView(getContext())
            val recyclerHeight = DimensionHelper.dp(88.0f)
            recyclerView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                recyclerHeight
            )
            recyclerView.layoutManager = LinearLayoutManager(
                recyclerView.context,
                RecyclerView.HORIZONTAL,
                false
            )
            // The first lambda forwards a selected tool to the presenter. The second reports the
            // click statistic and then forwards the deselected tool.
            toolAdapter = ToolAdapter(
                recyclerView.context,
                tools,
                { tool: PanelConfig ->
                    presenter?.onToolItemSelected(tool)
                },
                null,
                itemWidth,
                DimensionHelper.dp(88.0f),
                DimensionHelper.dp(24.0f),
                DimensionHelper.dp(48.0f),
                false,
                false,
                { tool: PanelConfig ->
                    EditorStatTracker.reportMatToolClick()
                    presenter?.onItemDeselected(tool)
                },
                true,
                false
            )
            recyclerView.setAdapter(toolAdapter)
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
            // The side padding combined with clipToPadding false lets items scroll through the
            // padded edges instead of being cut off at them.
            recyclerView.setPadding(contentLeftRightPadding, 0, rightPadding, 0)
            recyclerView.setClipToPadding(false)
            recyclerView
        }
        linearLayout.addView(recyclerView)
        // A 54 dp row that vertically centres a 44 dp start button, inset 22 dp on each side with
        // a 6 dp top margin.
        val spacer = run {
            val title = editPanelViewModel?.getMattingPanel()?.getTitle()
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER_VERTICAL
            val layoutHeight = DimensionHelper.dp(54.0f)
            layout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)
            val textView = TextView(context)
            textView.text = title
            textView.setTextSize(16.0f)
            textView.gravity = Gravity.CENTER
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            textView.setTextColor(ColorResolver.resolveColor("Icon_White"))
            val buttonHeight = DimensionHelper.dp(44.0f)
            val buttonLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight)
            buttonLayoutParams.setMargins(
                DimensionHelper.dp(22.0f), DimensionHelper.dp(6.0f),
                DimensionHelper.dp(22.0f), 0
            )
            textView.layoutParams = buttonLayoutParams
            // The initial black background; updateStartButtonColors later replaces it with a
            // drawable of the same shape for each state.
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.setColor(ColorResolver.resolveColor("ai_editor_black"))
            drawable.cornerRadius = DimensionHelper.dp(12.0f).toFloat()
            textView.background = drawable
            textView.isClickable = true
            textView.isFocusable = true
            // Reports the start statistic, then asks the presenter to begin matting.
            textView.setOnClickListener {
                EditorStatTracker.reportMatStart()
                presenter?.initMatting()
            }
            startButton = textView
            layout.addView(startButton)
            layout
        }
        linearLayout.addView(spacer)
        // Posted, so the grey disabled look is applied only after init finishes; until then the
        // black background set above is shown.
        disableStartButton()
        contentLayout.addView(linearLayout)
        // Created after the views exist because it is given this panel. A null view model from
        // routeParams fails here.
        presenter = CutoutPanelController(
            getContext(),
            this.routeParams.editorContext,
            this,
            editPanelViewModel!!
        )
        doodleDrawView.setCallback(presenter!!)
    }

    /**
     * Builds a new rounded drawable on each call rather than recolouring the old one. The colours
     * are black and white when enabled, grey when disabled.
     */
    private fun updateStartButtonColors(enabled: Boolean) {
        val tintColor: Int
        val textColor: Int
        if (enabled) {
            tintColor = ColorResolver.resolveColor("ai_editor_black")
            textColor = ColorResolver.resolveColor("Icon_White")
        } else {
            tintColor = ColorResolver.resolveColor("Button_Grey")
            textColor = ColorResolver.resolveColor("Icon_Grey")
        }
        val secondaryLayout = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(tintColor)
            cornerRadius = DimensionHelper.dp(12.0f).toFloat()
        }
        val button = startButton
        button?.background = secondaryLayout
        button?.setTextColor(textColor)
    }

    override fun initViews() {
        super.initViews()
        resetViews()
    }

    override fun isAnimating(): Boolean {
        presenter?.resetHistoryPanel()
        return super.isAnimating()
    }

    override fun onComparePressed() {
        super.onComparePressed()
        presenter?.syncSeekProgress()
    }

    override fun onCompareReleased() {
        super.onCompareReleased()
        presenter?.resetSeekProgress()
    }

    override fun onOpenStarted() {
        super.onOpenStarted()
        presenter?.initMatting()
    }

    override fun onShow(visible: Boolean) {
        super.onShow(visible)
        presenter?.resetMatting()
    }

    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        presenter?.undo()
    }

    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        presenter?.redo()
    }

    /**
     * Clears the presenter's state before the base class closes the panel.
     */
    override fun closePanel() {
        presenter?.resetPanelState()
        super.closePanel()
    }

    /**
     * Commits the edit, then resets the presenter, and only then lets the base class handle the
     * click and callback.
     */
    override fun onBottomLayoutRightContainerClick(callback: (() -> Unit)?) {
        presenter?.commitEdit()
        presenter?.resetPanelState()
        super.onBottomLayoutRightContainerClick(callback)
    }

    /**
     * Posted so that a clear requested from another thread runs on the UI thread.
     */
    fun clearToolSelectionPost() {
        mainHandler.post { toolAdapter?.clearSelection() }
    }

    fun resetPanelPost() {
        mainHandler.post { resetDoodle() }
    }

    fun disableStartButton() {
        mainHandler.post {
            startButton?.isEnabled = false
            updateStartButtonColors(false)
        }
    }

    fun enableStartButton() {
        mainHandler.post {
            startButton?.isEnabled = true
            updateStartButtonColors(true)
        }
    }

    /**
     * Reads the doodle view directly on the caller's thread, unlike the posted setters.
     */
    val doodleSeekProgress: Int
        get() = doodleDrawView.getProgress()

    override val panelLevel: ToolPanelLevel
        get() = ToolPanelLevel.THIRD

    /**
     * Null when no adapter exists; otherwise whatever index the adapter reports as selected.
     */
    val selectedTools: Int?
        get() = toolAdapter?.selectedIndex()

    fun setCompareState(history: EditHistory?) {
        // Posted so that calls from the controller off the main thread still touch the view on the
        // UI thread.
        mainHandler.post { compareView.updateState(history) }
    }

    /**
     * Turns compare, undo/redo, drawing and the tool items on or off together in one posted step,
     * so they never end up in mixed states relative to each other.
     */
    fun setEnableHandler(enable: Boolean) {
        mainHandler.post {
            compareView.isEnabled = enable
            undoRedoView.isEnabled = enable
            doodleDrawView.setEnabled(enable)
            toolAdapter?.setItemsEnabled(enable)
        }
    }

    /**
     * Posted like the other setters, so it applies in order after any earlier posted updates.
     */
    fun setStartButtonText(text: String) {
        mainHandler.post { startButton?.text = text }
    }

    fun setUndoRedoState(history: EditHistory?) {
        mainHandler.post { undoRedoView.updateState(history) }
    }
}
