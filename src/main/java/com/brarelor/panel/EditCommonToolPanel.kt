/*
 * Editing-panel base that switches the bottom bar to its newBackStyle look and adds an empty
 * refresh hook for subclasses to fill.
 */
package com.brarelor.panel

import android.content.Context
import android.util.AttributeSet

abstract class EditCommonToolPanel @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs){

    override fun initViews() {
        // This flag is set before super.initViews so it is already in place when the bar is wired
        // and added to the layout.
        bottomShellLayout.newBackStyle = true
        super.initViews()
    }

    override fun onBottomLayoutRightContainerClick(cb: (() -> Unit)?) {
        // This override matches the inherited default: it navigates back, then invokes cb.
        toolPanelNavigator.navigateBack(clearHistory = false)
        cb?.invoke()
    }

    open fun refresh() {
    }
}
