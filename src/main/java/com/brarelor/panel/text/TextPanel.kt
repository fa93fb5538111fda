/*
 * Builds a second-level text tool panel: a top bar with cancel and confirm, a resource loading
 * view, and, once setTabs is called, a row of tab labels with dot indicators that drives a
 * ViewPager2 of text categories. User actions go to a TextPanelViewModel created lazily with the
 * route params and this panel. The view model reports undo/redo and compare availability back
 * through two callbacks that update the shared views on the main thread. setTabs must run before
 * anything touches viewPager, because it is the only place that assigns it.
 */
package com.brarelor.panel.text

import com.brarelor.panel.TextHistoryOwner
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alrivik.ui.resource.ResourceUtil
import app.stat.EditorStatTracker
import com.brarelor.panel.AbsToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelCheckView
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.resource.ResourceLoadState
import com.brarelor.panel.resource.ResourceLoadView
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.func.ColorResolver

/**
 * The panel is built only from code with extra constructor arguments, so the standard view
 * constructors that this lint check expects are not provided.
 */
@SuppressLint("ViewConstructor")
class TextPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : AbsToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    /**
     * These views are created on first access, which happens in the second init block.
     */
    private val topLayoutLazy: Lazy<ToolPanelCheckView> = lazy { ToolPanelCheckView(context) }
    private val topLayout by topLayoutLazy
    private val resourceLoadViewLazy: Lazy<ResourceLoadView> = lazy { ResourceLoadView(context) }
    private val resourceLoadView by resourceLoadViewLazy
    private lateinit var viewPager: ViewPager2
    /**
     * Stays null until setTabs, and while it is null every loop and lookup over the tabs does
     * nothing.
     */
    private var tabs: List<UiTab>? = null
    /**
     * Receives this panel as an argument. The first real access is setDualBoolCallback in the init
     * block, because the retry, cancel and confirm lambdas only read it when they are invoked.
     */
    private val textViewModelLazy: Lazy<TextPanelViewModel> = lazy {
        TextPanelViewModel(routeParams, this)
    }
    val textViewModel by textViewModelLazy
    /**
     * Filled by setTabs in tab order, so position i in each list belongs to tab i.
     */
    @JvmField internal val tabTextViews = mutableListOf<TextView>()
    @JvmField internal val tabIndicators = mutableListOf<View>()

    /**
     * Init blocks run in declaration order, so the exposure is reported before any view is built.
     */
    init {
        EditorStatTracker.exposeTextPanel()
    }

    /**
     * topHeight (48) is also used as the pager's top margin, so the pager begins right below the
     * top bar.
     */
    init {
        val topHeight = ResourceUtil.resolveValue(48)
        // Runs before this block touches contentContainer, undoRedoView or compareView.
        super.initViews()
        resourceLoadView.callback = object : ResourceLoadView.LoadCallback {
            override fun onRetry() {
                // A retry reruns the same data loading that attaching starts.
                textViewModel.initData()
            }
        }
        // The loading view is 150 tall, centred horizontally, with 41 above and 27 below.
        contentContainer.addView(
            resourceLoadView, FrameLayout.LayoutParams(
                MATCH_PARENT,
                ResourceUtil.resolveValue(150)
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = ResourceUtil.resolveValue(41)
                bottomMargin =
                    ResourceUtil.resolveValue(27)
            })
        topLayout.setCallback(object : ToolPanelCheckView.Callback2 {
            override fun onCancel() {
                textViewModel.onCloseClick()
            }

            override fun onConfirm() {
                textViewModel.onSaveClick()
            }

        })
        contentContainer.addView(
            topLayout,
            FrameLayout.LayoutParams(MATCH_PARENT, topHeight).apply {
                gravity = Gravity.TOP
            })

        // Both callbacks are wrapped in runInMain, so the view updates run on the main thread
        // whichever thread the view model calls from.
        textViewModel.setDualBoolCallback { canUndo: Boolean, canRedo: Boolean ->
            SuspendHelper.runInMain {
                undoRedoView.updateState(canUndo, canRedo)
            }
        }
        textViewModel.setBoolCallback { enabled: Boolean ->
            SuspendHelper.runInMain {
                compareView.updateState(enabled)
            }
        }

        // Runs after all child views are added, then the top bar's style is applied.
        super.resetViews()
        topLayout.updateStyle()
    }

    override val panelLevel: ToolPanelLevel get() = ToolPanelLevel.SECOND

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // flowData is called before initData on every attach.
        textViewModel.flowData()
        textViewModel.initData()
    }

    override fun onDetachedFromWindow() {
        textViewModel.registerListeners()
        super.onDetachedFromWindow()
    }

    /**
     * Builds a vertical wrapper holding a 40-high horizontal row with a top margin of 10, adds one
     * column per tab, and puts the wrapper into the top bar's center container. It then creates
     * and adds the pager and selects the default tab and font.
     */
    fun setTabs(tabs: List<UiTab>) {
        this.tabs = tabs
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }.apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    MATCH_PARENT, ResourceUtil.resolveValue(40)
                )
                (layoutParams as LinearLayout.LayoutParams).topMargin =
                    ResourceUtil.resolveValue(10)
                gravity = Gravity.CENTER
            }.apply {
                this@TextPanel.tabs?.forEachIndexed { index, tabBean ->
                    val width = if (tabBean.tabId == "text_bubble") {
                        88
                    } else {
                        60
                    }
                    addView(LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER
                        layoutParams =
                            LinearLayout.LayoutParams(ResourceUtil.resolveValue(width), MATCH_PARENT)
                    }.apply {
                        // 文字
                        addView(TextView(context).apply {
                            text = tabBean.name
                            textSize = 16f
                            gravity = Gravity.CENTER
                            // Only index 0 starts highlighted, with black bold text and a black
                            // dot. The other tabs get half-black regular text and a transparent
                            // dot.
                            setTextColor(
                                if (index == 0) ColorResolver.resolve(colorId = "ai_editor_black")
                                else ColorResolver.resolve(colorId = "ai_editor_black50")
                            )
                            setTypeface(if (index == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                            // Unknown tab ids report an empty mode. The page change then reaches
                            // TextPanelPageListener through the pager's page callback.
                            setOnClickListener {
                                when (tabBean.tabId) {
                                    "text_fonts" -> EditorStatTracker.reportTextModeSwitch("font")
                                    "text_style" -> EditorStatTracker.reportTextModeSwitch("style")
                                    "text_bubble" -> EditorStatTracker.reportTextModeSwitch("template")
                                    "text_flower" -> EditorStatTracker.reportTextModeSwitch("flower")
                                    else -> EditorStatTracker.reportTextModeSwitch("")
                                }
                                viewPager.setCurrentItem(index)
                            }
                            tabTextViews.add(this)
                        })
                        // A 4×4 dot placed 4 below the label, used as the selection indicator.
                        addView(View(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ResourceUtil.resolveValue(4), ResourceUtil.resolveValue(4)
                            ).apply {
                                topMargin = ResourceUtil.resolveValue(4)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            setBackgroundColor(
                                if (index == 0) ColorResolver.resolve(colorId = "ai_editor_black")
                                else Color.TRANSPARENT
                            )
                            tabIndicators.add(this)
                        })
                    })
                }
            })
            topLayout.addViewToCenterContainer(this)
        }
        // The pager is 240 tall. Swiping is disabled, so pages change only through tab clicks or
        // code.
        viewPager = ViewPager2(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtil.resolveValue(240))
            adapter = TextCategoryAdapter(
                context, this@TextPanel.tabs, routeParams, toolPanelCallback, toolPanelNavigator,
                textViewModel
            )
            registerOnPageChangeCallback(TextPanelPageListener(this@TextPanel))
            isUserInputEnabled = false
        }
        // The top margin of 48 matches topHeight.
        contentContainer.addView(viewPager, FrameLayout.LayoutParams(
            MATCH_PARENT, ResourceUtil.resolveValue(240)
        ).apply {
            topMargin = ResourceUtil.resolveValue(48)
        })

        // 默认打开添加文字
        this@TextPanel.tabs?.indexOfFirst { it.tabId == "text_fonts" }
            ?.let {
                // Passing false jumps straight to the page with no scroll animation.
                viewPager.setCurrentItem(it, false)
            }
        // The first font is applied at once without an event, then applied again with an event
        // when the open animation has ended. If it has already ended, addFontStyle runs twice in a
        // row, once with false and once with true.
        this.selectFirstFont(false)
        if (isOpenAnimEnd) {
            selectFirstFont()
        } else {
            onOpenAnimEndAction = {
                this.selectFirstFont()
            }
        }
        // Resets the undo/redo and compare controls after the tabs and the default font are set.
        resetUndoRedo()
        restoreCompare()
    }

    /**
     * Does nothing when there are no tabs, no text_fonts tab, or that tab has no nodes.
     */
    private fun selectFirstFont(triggerEvent: Boolean = true) {
        tabs?.find { it.tabId == "text_fonts" }?.nodeWrappers?.firstOrNull()?.let {
            // The chosen font is kept by the view model (its font node); the node has no selected flag.
            textViewModel.addFontStyle(it, triggerEvent)
        }
    }

    /**
     * The history steps forward only after the base class has started the redo animation, and undo
     * below mirrors this.
     */
    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        TextHistoryOwner.TextHistoryOps.stepForward(textViewModel)
    }

    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        TextHistoryOwner.TextHistoryOps.stepBackward(textViewModel)
    }

    override fun onOpenStarted() {
        super.onOpenStarted()
        // Default texts are prepared when opening starts, before the open animation ends.
        textViewModel.initDefaultTexts()
    }

    override fun onComparePressed() {
        super.onComparePressed()
        // While compare is held, the canvas effect is turned off. The safe-call chain skips this
        // if there is no canvas view or native API.
        routeParams.brareLorMainViewController.getCanvasView()?.nativeApi?.setEnableEffect(false)
    }

    override fun onCompareReleased() {
        super.onCompareReleased()
        // Releasing compare turns the effect back on.
        routeParams.brareLorMainViewController.getCanvasView()?.nativeApi?.setEnableEffect(true)
    }

    override fun onBackPressed(): Boolean {
        // History resources are released before back handling, and the base class's result is
        // returned unchanged.
        TextHistoryOwner.TextHistoryOps.releaseResources(textViewModel)
        return super.onBackPressed()
    }

    fun updateLoadState(state: ResourceLoadState) {
        resourceLoadView.showState(state)
    }
}
