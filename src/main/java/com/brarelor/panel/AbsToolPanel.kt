/*
 * Abstract base for a bottom tool panel that builds a fixed layout, animates the panel in and out,
 * and gives subclasses hooks to override. initViews fills a RelativeLayout root with a top strip
 * holding the doodle, undo/redo and compare controls, and places contentContainer below that strip
 * for subclass content. open and close slide the panel vertically, while show and alphaHide fade
 * it. Each of these four calls a subclass hook right after its 300 ms animation starts, not when
 * it ends. The views are lazy, so each is created on first access, and initViews must run once
 * before the panel is usable.
 */
package com.brarelor.panel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import anim.FkWithAccelerateDecelerateThreshold
import anim.PanelInterpolator
import com.brarelor.CompareView
import com.brarelor.UndoRedoView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState
import com.alrivik.ui.resource.ResourceUtil
import dimen.rdp
import app.stat.EditorStatTracker

abstract class AbsToolPanel @JvmOverloads constructor(
    context: Context, val routeParams: ToolPanelNavigator.RouteParams,
    val toolPanelCallback: PanelListener,
    val toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Each concrete panel must declare its own level.
     */
    abstract val panelLevel: ToolPanelLevel

    val editorContext = routeParams.editorContext

    private val rootContainer: RelativeLayout by lazy { RelativeLayout(context) }

    private val topContainer by lazy { FrameLayout(context) }
    val contentContainer by lazy { FrameLayout(context) }

    val doodleDrawView: DoodleDrawView by lazy { DoodleDrawView(context) }
    val undoRedoView: UndoRedoView by lazy { UndoRedoView(context) }
    val compareView: CompareView by lazy { CompareView(context) }

    var onOpenAnimEndAction: (() -> Unit)? = null

    /**
     * This flag is cleared only by open and set only by open's end action, so close and the fade
     * calls leave it unchanged.
     */
    private var openAnimEnded = false

    val isOpenAnimEnd: Boolean
        get() = openAnimEnded

    open fun isAnimating(): Boolean = false

    companion object {
        /** The content area's click: swallowed, so it does not reach the views below. */
        @JvmStatic
        fun onClickStub(view: View) {
        }
    }

    open fun cancelAnimation() {}

    open fun onOpenStarted() {}
    open fun onHideStarted() {}
    /**
     * This runs during construction, before subclass properties are initialised. It forces the
     * lazy doodleDrawView into existence and hides it.
     */
    init {
        resetDoodle()
    }

    open fun initViews() {
        // Before any view is built, this posts a default state carrying the panel config's id and
        // the config itself under the tool-config key.
        routeParams.editorContext.eventCenter().post(
            ContextKeys.updateToolConfigKey(),
            EditorDefaultState(routeParams.panelConfig.id).apply { attachPanelConfig(routeParams.panelConfig) }
        )
        addView(rootContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // The generated id is what lets the RelativeLayout.BELOW rule on contentContainer find the
        // strip.
        topContainer.id = View.generateViewId()
        rootContainer.addView(topContainer, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

        // 吃掉内容区域的点击，避免穿透到下层
        contentContainer.setOnClickListener { }

        rootContainer.addView(
            contentContainer,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.BELOW, topContainer.id) }
        )
        topContainer.addView(
            doodleDrawView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    gravity = Gravity.BOTTOM or Gravity.START
                    topMargin = 6.rdp
                    bottomMargin = 8.rdp
                }
        )
        // This is 86 rdp wide with a 52 rdp end margin. The 32 rdp compare button sits at a 12 rdp
        // end margin, so the gap between them is 52 - 12 - 32 = 8 rdp.
        topContainer.addView(
            undoRedoView, LayoutParams(86.rdp, 32.rdp).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                topMargin = 6.rdp
                rightMargin = 52.rdp
                bottomMargin = 8.rdp
            }
        )
        // Undo runs the subclass hook and then reports the panel as hidden, while redo reports it
        // as shown.
        undoRedoView.setOnLeftIconClickListener {
            onUndoAnimStart()
            toolPanelCallback.onPanelHidden(this)
        }
        undoRedoView.setOnRightIconClickListener {
            onRedoAnimStart()
            toolPanelCallback.onPanelShown(this)
        }
        // 一次按下只上报一次对比点击
        var mPressedTemp = false
        topContainer.addView(
            compareView.apply {
                // Returning true consumes every event, so press and release are handled only here.
                setOnTouchListener { v, event ->
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // A repeated ACTION_DOWN before any UP or CANCEL reports no second
                            // stat but still calls onComparePressed again.
                            if (!mPressedTemp) {
                                mPressedTemp = true
                                EditorStatTracker.reportCompareClick(routeParams.panelConfig.id)
                            }
                            onComparePressed()
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            mPressedTemp = false
                            onCompareReleased()
                        }
                    }
                    true
                }
                setOnClickListener(PanelDismissClickListener(this@AbsToolPanel))
            }, LayoutParams(32.rdp, 32.rdp).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                topMargin = 6.rdp
                rightMargin = 12.rdp
                bottomMargin = 8.rdp
            }
        )
    }

    /**
     * 重新设置界面显示
     */
    open fun resetViews() {
        contentContainer.setBackgroundColor(ResourceUtil.getColor("ai_editor_white"))
        doodleDrawView.updateItemsBackground()
        undoRedoView.setup()
        compareView.updateAppearance()
    }

    /**
     * onOpenStarted fires immediately after the animation starts. onOpenAnimEndAction runs before
     * openAnimEnded becomes true, so isOpenAnimEnd still reads false inside that action.
     */
    fun open() {
        openAnimEnded = false
        visibility = View.VISIBLE
        animate()
            .translationY(0f)
            .setDuration(300)
            .setInterpolator(PanelInterpolator())
            .withEndAction {
                onOpenAnimEndAction?.invoke()
                openAnimEnded = true
            }
            .start()
        onOpenStarted()
    }

    fun show(hasAnim: Boolean) {
        visibility = View.VISIBLE
        // The fade always runs, and hasAnim only reaches onShow.
        animate().alpha(1f)
            .setInterpolator(FkWithAccelerateDecelerateThreshold())
            .setDuration(300)
            .start()
        onShow(hasAnim)
    }

    fun close(onClosed: (() -> Unit)? = null) {
        // The panel slides down by its current height. If it has never been laid out, the height
        // is 0, so it stays in place and only turns GONE after 300 ms.
        animate().translationY(height.toFloat())
            .setDuration(300)
            .setInterpolator(FkWithAccelerateDecelerateThreshold())
            .withEndAction {
                visibility = GONE
                onClosed?.invoke()
            }
            .start()
        // cancelAnimation runs after this slide has already started.
        cancelAnimation()
    }

    open fun onShow(hasAnim: Boolean = false) {}

    open fun onRedoAnimStart() {}

    open fun onUndoAnimStart() {}

    /** A back press reached the panel; true when the panel used it. */
    open fun onBackPressed(): Boolean = false

    open fun onComparePressed() {}
    open fun onCompareReleased() {}

    /**
     * This pairs with show. The view turns GONE only when the fade finishes, and onHideStarted
     * runs immediately.
     */
    fun alphaHide(duration: Long = 300) {
        animate().alpha(0f)
            .setInterpolator(PanelInterpolator())
            .setDuration(duration)
            .withEndAction {
                visibility = GONE
            }
            .start()
        onHideStarted()
    }

    open fun getContentContainerHeight(): Int {
        // Before layout the height is 0, so the measured height is used instead. For example, a
        // height of 0 with a measured height of 240 returns 240.
        return contentContainer.height.let { if (it <= 0) contentContainer.measuredHeight else it }
    }

    fun showDoodleDrawView(style: DoodleDrawView.Style = DoodleDrawView.Style.NORMAL) {
        doodleDrawView.setStyle(style)
    }

    fun restoreCompare() {
        compareView.hide()
    }

    fun resetDoodle() {
        doodleDrawView.hide()
    }

    fun resetUndoRedo() {
        undoRedoView.hide()
    }

    fun setCompareViewEnabled(enabled: Boolean) {
        compareView.isEnabled = enabled
    }


}
