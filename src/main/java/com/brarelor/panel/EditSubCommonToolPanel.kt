/*
 * Sub-panel base whose bottom bar hides its right-hand container as soon as the inherited layout
 * is built.
 */
package com.brarelor.panel

import android.content.Context
import android.util.AttributeSet

/**
 * 通用编辑控制面板
 */
abstract class EditSubCommonToolPanel @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
    override fun initViews() {
        super.initViews()
        // This call must come after super.initViews, so the bar already has its callbacks and its
        // place in the layout.
        setBottomShellEnabled(false)
    }
}
