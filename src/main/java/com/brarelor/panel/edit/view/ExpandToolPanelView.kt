/*
 * Builds a panel with a horizontal list of expand options above a start button, and passes the
 * panel's lifecycle events (open, show, compare, undo/redo, close, confirm) on to an
 * ExpandToolViewModel presenter. The init block adds the views to contentLayout and creates the
 * presenter only after that, so any callback that runs earlier finds the presenter null and does
 * nothing. The list items come from viewModel.getExpandPanel().children, and both tapping an item
 * and opening the panel hand a PanelConfig to presenter.selectItem. The public setters post their
 * work to the main looper, so their UI changes run on the main thread whichever thread calls them.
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
import app.stat.EditorStatTracker
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.brarelor.panel.edit.viewmodel.ExpandToolViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dl.PanelConfig
import util.DimenUtil as DimenHelper
import ui.ToolAdapter

/**
 * @Description: 扩图
 */
class ExpandToolPanelView
@JvmOverloads
constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : EditSubCommonToolPanel(
    context, routeParams, toolPanelCallback, toolPanelNavigator, attrs
) {
    // The panel needs extraParam to be an EditPanelViewModel whose expand config has children,
    // because init dereferences both the config's children and this value with !!.
    private val viewModel = routeParams.extraParam as? EditPanelViewModel
    private var startButton: TextView? = null
    private var adapter: ToolAdapter? = null
    // Bound to the main looper; the public setters below post through it.
    private val mainHandler = Handler(Looper.getMainLooper())

    private var presenter: ExpandToolViewModel? = null

    init {
        EditorStatTracker.exposeExpandPanel()
        // initViews runs before the layout is built, so its resetViews call happens before the
        // list and button exist.
        initViews()

        // 扩图面板布局
        setElevation(8f)
        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 滑动选择条
        val listView = RecyclerView(context).apply {
            val panelConfig = viewModel?.getExpandPanel()
            // Uses the whole screen width from system metrics rather than the measured width of
            // the parent.
            val deviceWidthPx = Resources.getSystem().displayMetrics.widthPixels

            val paddingLeft = DimenHelper.toPx(8f)
            val paddingRight = DimenHelper.toPx(27f)
            // For example, with a 1080 px screen and toPx giving 24 and 81, the list width is 1080
            // - 24 - 81 = 975.
            val listWidth = deviceWidthPx - paddingLeft - paddingRight

            val expandItems = panelConfig?.children!!
            // An empty list gets width 0, which avoids dividing by zero. Otherwise integer
            // division splits the width evenly: four items give 975 / 4 = 243 each, and the 3 px
            // remainder stays unused.
            val itemWidth = if (expandItems.isEmpty()) {
                0
            } else {
                listWidth / expandItems.size
            }

            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenHelper.toPx(88f)
            )
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Qualified with the panel's this because, inside apply, a bare adapter would mean the
            // RecyclerView's own adapter property.
            this@ExpandToolPanelView.adapter = ToolAdapter(
                context,
                expandItems,
                { tool -> onToolSelected(tool) },
                itemWidth = itemWidth,
                itemHeight = DimenHelper.toPx(88f),
                iconSize = DimenHelper.toPx(24f),
                iconBoxSize = DimenHelper.toPx(48f),
            )
            setAdapter(this@ExpandToolPanelView.adapter)
            overScrollMode = View.OVER_SCROLL_NEVER
            setPadding(paddingLeft, 0, paddingRight, 0)
            // With clipToPadding off, items can scroll into the padded edges instead of being cut
            // off there.
            clipToPadding = false
        }
        rootLayout.addView(listView)
        val buttonContainer = LinearLayout(context).apply {
            // Reads the same expand config again, this time for its title, which becomes the
            // button label.
            val panelConfig = viewModel?.getExpandPanel()
            val title = panelConfig?.title

            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenHelper.toPx(54f)
            )
            startButton = TextView(context).apply {
                text = title
                textSize = 16f
                gravity = Gravity.CENTER
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ColorResolver.resolve("Icon_White"))
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenHelper.toPx(44f)
                ).apply {
                    setMargins(
                        DimenHelper.toPx(22f),
                        DimenHelper.toPx(6f),
                        DimenHelper.toPx(22f),
                        0
                    )
                }
                val bg = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(ColorResolver.resolve("ai_editor_black"))
                    cornerRadius = DimenHelper.toPx(12f).toFloat()
                }
                background = bg
                isClickable = true
                isFocusable = true
                setOnClickListener { onStartButtonClick(it) }
            }
            addView(startButton)
        }
        rootLayout.addView(buttonContainer)

        contentLayout.addView(rootLayout)
        // Created last and given this view, so it can call the setters below once the button and
        // adapter exist.
        presenter = ExpandToolViewModel(context, this.routeParams.editorContext, this, viewModel!!)
    }

    override fun initViews() {
        super.initViews()
        resetViews()
    }

    override fun onComparePressed() {
        super.onComparePressed()
        // While compare is held, the current history is shown; releasing it restores the expand
        // value.
        presenter?.applyCurrentHistory()
    }

    override fun onCompareReleased() {
        super.onCompareReleased()
        presenter?.resetExpandValue()
    }

    override fun onOpenStarted() {
        super.onOpenStarted()
        presenter?.showExpandPanel()
        // 默认选中配置项，未配置时为4:3
        val expandPanel = viewModel?.getExpandPanel()
        val expandItems = expandPanel?.children
        val selectedId = expandPanel?.selectedId
        // A null or blank selectedId falls back to "4_3". If no child has the resulting id,
        // indexOfFirst returns -1 and nothing gets selected.
        val defaultId = if (selectedId.isNullOrBlank()) "4_3" else selectedId
        val defaultIndex =
            expandItems?.indexOfFirst { item -> item.id == defaultId }
                ?: -1
        if (defaultIndex != -1 && expandItems != null) {
            // The adapter highlight and the presenter's selection are set together so the list and
            // the edit state stay in sync.
            adapter?.setSelectedPosition(defaultIndex)
            presenter?.selectItem(expandItems[defaultIndex])
        }
    }

    override fun onShow(show: Boolean) {
        super.onShow(show)
        presenter?.showExpandDefault()
    }

    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        presenter?.finishEditing()
    }

    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        presenter?.undoEdit()
    }

    override fun closePanel() {
        // The mask is cleared before the base class closes the panel.
        presenter?.clearMask()
        super.closePanel()
    }

    override fun onBottomLayoutRightContainerClick(callback: (() -> Unit)?) {
        // On confirm, the history is submitted, the preview cleared and the op description moved
        // to the history stack, all before the base handler runs the callback.
        presenter?.submitHistory()
        presenter?.clearPreview()
        presenter?.panel?.let {
            PanelOpDescriber.transferOpDes(viewModel?.historyStack, it)
        }
        super.onBottomLayoutRightContainerClick(callback)
    }

    fun disableStartButton() {
        // Both the enabled flag and the restyle run inside the posted block, so they change
        // together on the main thread.
        mainHandler.post {
            startButton?.isEnabled = false
            updateStartButtonStyle(false)
        }
    }

    fun enableStartButton() {
        mainHandler.post {
            startButton?.isEnabled = true
            updateStartButtonStyle(true)
        }
    }

    // Builds a new drawable on every call, with the same 12 dp corners as the one set in init,
    // swapping only its colors.
    private fun updateStartButtonStyle(enabled: Boolean) {
        val bgColor =
            if (enabled) ColorResolver.resolve("ai_editor_black") else ColorResolver.resolve("Button_Grey")
        val textColor =
            if (enabled) ColorResolver.resolve("Icon_White") else ColorResolver.resolve("Icon_Grey")

        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            cornerRadius = DimenHelper.toPx(12f).toFloat()
        }
        startButton?.background = background
        startButton?.setTextColor(textColor)
    }

    fun setStartButtonText(text: String) {
        mainHandler.post {
            startButton?.text = text
        }
    }

    override val panelLevel: ToolPanelLevel get() {
        return ToolPanelLevel.THIRD
    }

    fun setUndoRedoState(history: EditHistory?) {
        mainHandler.post {
            // undoRedoView and compareView are inherited; only their update is moved onto the main
            // thread here.
            undoRedoView.updateState(history)
        }
    }

    fun setCompareState(history: EditHistory?) {
        mainHandler.post {
            compareView.updateState(history)
        }
    }

    // Enables or disables compare, undo/redo, the doodle view and the list items all in one step.
    fun setEnableHandler(enable: Boolean) {
        mainHandler.post {
            compareView.isEnabled = enable
            undoRedoView.isEnabled = enable
            this.doodleDrawView.isEnabled = enable
            this.adapter?.setItemsEnabled(enable)
        }
    }

    override fun isAnimating(): Boolean {
        // Each query of the animation state also clears the presenter's selection as a side
        // effect.
        presenter?.clearSelection()
        return super.isAnimating()
    }

    private fun onToolSelected(tool: PanelConfig) {
        EditorStatTracker.reportExpandRatioClick()
        // Records the tap in stats, then leaves the edit logic to the presenter, while the adapter
        // handles its own highlight.
        presenter?.selectItem(tool)
    }

    private fun onStartButtonClick(view: View) {
        EditorStatTracker.reportExpandStart()
        // The panel is hidden even when no item is selected; the op label is recorded only if the
        // adapter has a selected item.
        presenter?.hidePanel()
        val selectedTool = adapter?.selectedItem ?: return
        // The recorded label is a fixed prefix followed by the selected item's title.
        presenter?.panel?.recordOp("编辑·扩图·" + selectedTool.title)
    }

}
