/*
 * Builds an editing panel anchored to the bottom of the screen: a content frame stacked above a
 * confirm/cancel bar, with both added to the inherited contentContainer during initViews. The
 * bar's cancel action routes to closePanel and its confirm action routes to
 * onBottomLayoutRightContainerClick. Subclasses can place a view in the bar's centre by overriding
 * getBottomLayoutCenterContainerChild. resetViews repaints the content frame and the bar with one
 * resolved colour and then restyles the bar. Both close paths call navigateBack with clearHistory
 * = false, so earlier panels stay in the navigator's history.
 */
package com.brarelor.panel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil

/**
 * 通用编辑控制面板
 */
abstract class CommonToolPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : AbsToolPanel(
    context,
    routeParams,
    toolPanelCallback,
    toolPanelNavigator,
    attrs
) {

    val contentLayout: FrameLayout by lazy { FrameLayout(context) }

    protected val bottomShellLayout: ToolPanelCheckView by lazy { ToolPanelCheckView(context) }

    override fun initViews() {
        super.initViews()

        // This scaled height sets only the content frame's bottom margin, which lifts the content
        // above the bottom-aligned bar; the bar's own height comes from WRAP_CONTENT.
        val bottomShellHeight = ResourceUtil.getRatioInt(54)
        // 1. add content layout
        contentContainer.addView(contentLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = bottomShellHeight
        })
        // 2. add bottomShellLayout
        bottomShellLayout.setCallback(object : ToolPanelCheckView.Callback2 {
            override fun onCancel() {
                // Cancel leaves the panel without running any extra callback.
                closePanel()
            }

            override fun onConfirm() {
                // Confirm calls the open hook with cb left null, so subclasses change the confirm
                // behaviour by overriding it.
                onBottomLayoutRightContainerClick()
            }
        })
        // The bar is added after the content frame, so in this FrameLayout it draws above any
        // content that reaches the bottom edge.
        contentContainer.addView(bottomShellLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        })
        // The centre view is added only when a subclass returns one, and it fills the centre
        // container in both width and height.
        getBottomLayoutCenterContainerChild()?.also {
            bottomShellLayout.addViewToCenterContainer(it, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ))
        }
    }

    override fun resetViews() {
        super.resetViews()

        // The content frame and the bar share one colour, so they read as a single surface.
        val bgColor = ColorResolver.getColor("ai_editor_white")
        contentLayout.setBackgroundColor(bgColor)
        bottomShellLayout.setBackgroundColor(bgColor)
        bottomShellLayout.updateStyle()
    }

    open fun getBottomLayoutCenterContainerChild(): View? {
        return null
    }

    /**
     * 关闭当前panel
     */
    open fun closePanel() {
        toolPanelNavigator.navigateBack(clearHistory = false)
    }

    /**
     * 带回调的关闭当前panel
     */
    open fun onBottomLayoutRightContainerClick(cb: (() -> Unit)? = null) {
        // Navigation happens first, so cb runs after the panel has already been popped.
        toolPanelNavigator.navigateBack(clearHistory = false)
        cb?.invoke()
    }

    /**
     * 控制底部栏右侧容器的显示隐藏
     */
    open fun setBottomShellEnabled(enabled: Boolean) {
        // This shows or hides only the bar's right-hand container; the cancel path is unaffected.
        bottomShellLayout?.setRightContainerVisible(enabled)
    }

}
