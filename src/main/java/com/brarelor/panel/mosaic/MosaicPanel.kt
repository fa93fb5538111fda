/*
 * Hosts the mosaic painting tool as a second-level editor panel built on OldResourcePanel. Panel
 * lifecycle, compare, undo, redo and confirm events are forwarded to a MosaicPanelViewModel that
 * is created lazily and bound to this panel. The view model drives the UI back through the public
 * setters, which post their changes to the main thread.
 */
package com.brarelor.panel.mosaic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelNavigator.RouteParams
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.resource.OldResourcePanel
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import app.stat.EditorStatTracker
import ui.NodeUiWrapper

@SuppressLint("ViewConstructor")
class MosaicPanel : OldResourcePanel {
    /**
     * Created on first read of mosaicPanelViewModel. In practice that happens in the constructor
     * when the draw view's callback is set.
     */
    private val viewModel2: Lazy<MosaicPanelViewModel>

    constructor(
        context: Context,
        routeParams: RouteParams,
        toolPanelCallback: PanelListener,
        toolPanelNavigator: ToolPanelNavigator,
        attrs: AttributeSet? = null
    ) : super(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
        viewModel2 = lazy {
            createViewModel(this, routeParams)
        }

        EditorStatTracker.exposeMosaicPanel()

        // Views must be initialised and the doodle view shown before doodleDrawView is configured
        // below.
        initViews()
        showDoodleDrawView()

        // Hides the wand, starts on the paint item and sends drawing events to the view model,
        // which is built at this point.
        doodleDrawView.apply {
            setTitleStyle(false)
            hideWandItem()
            selectPaintItem()
            setCallback(mosaicPanelViewModel)
        }
    }

    private val mosaicPanelViewModel: MosaicPanelViewModel
        get() = viewModel2.value

    // Icon and canvas updates are posted to the main thread
    private val handler = Handler(Looper.getMainLooper())

    override fun initViews() {
        super.initViews()
    }

    /**
     * Each override runs the base behaviour first, then notifies the view model.
     */
    override fun onCompareReleased() {
        super.onCompareReleased()
        mosaicPanelViewModel.onCompareViewUp()
    }

    override fun onComparePressed() {
        super.onComparePressed()
        mosaicPanelViewModel.onCompareViewDown()
    }

    override fun onOpenStarted() {
        super.onOpenStarted()
        // The view model's events are bound when the panel starts opening, not at construction.
        mosaicPanelViewModel.bindEvents()
    }

    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        mosaicPanelViewModel.onRedo()
    }

    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        mosaicPanelViewModel.onUndo()
    }

    override fun closePanel() {
        super.closePanel()
        mosaicPanelViewModel.cancel()
    }

    /**
     * The confirm click is reported before the base handler runs; the view model's onLeave runs
     * last.
     */
    override fun onBottomLayoutRightContainerClick(function: (() -> Unit)?) {
        EditorStatTracker.reportMosaicConfirmClick()
        super.onBottomLayoutRightContainerClick(function)
        mosaicPanelViewModel.onLeave()
    }

    override fun getBottomLayoutCenterContainerChild(): View {
        return TextView(context).apply {
            text = "马赛克"
            // The 14 dp size is converted to pixels, so the unit must be COMPLEX_UNIT_PX.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(14).toFloat())
            setTextColor(ColorResolver.getColor("ai_editor_black"))
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }
    }

    override val panelLevel: ToolPanelLevel get() {
        return ToolPanelLevel.SECOND
    }

    /**
     * Selecting any node switches the draw view back to the paint item.
     */
    override fun onNodeSelected(nodeUIWrapper: NodeUiWrapper) {
        doodleDrawView.selectPaintItem()
    }

    fun postDoodleReset() {
        handler.post {
            // Restores the draw view's progress to its own default value.
            doodleDrawView.setProgress(doodleDrawView.getDefaultProgress())
        }
    }

    fun setCompareState(enable: Boolean) {
        handler.post {
            compareView.updateState(enable)
        }
    }

    /**
     * The right icon of the undo/redo view stands for redo and the left icon for undo.
     */
    fun setRedoIconState(enable: Boolean) {
        handler.post {
            undoRedoView.setRightIconState(enable)
        }
    }

    fun setUndoIconState(enable: Boolean) {
        handler.post {
            undoRedoView.setLeftIconState(enable)
        }
    }

    companion object {
        @JvmStatic
        private fun createViewModel(
            panel: MosaicPanel,
            routeParams: RouteParams
        ): MosaicPanelViewModel {
            return MosaicPanelViewModel(panel, routeParams.editorContext)
        }
    }
}
