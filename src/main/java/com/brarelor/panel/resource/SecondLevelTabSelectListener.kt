/*
 * Handles a second-level tab selection by reporting a category click for the makeup or reshape
 * panels, then handing the tab to the panel's selection handler.
 */
package com.brarelor.panel.resource

import app.stat.EditorStatTracker
import com.brarelor.panel.ToolPanelNavigator
import secondlevel.SecondLevelSelector
import ui.UiTabWrapper

internal class SecondLevelTabSelectListener(
    private val routeParams: ToolPanelNavigator.RouteParams,
    private val panel: ResourcePanel<*>,
) : SecondLevelSelector.OnSecondLevelTabSelectedListener {
    override fun onTabSelected(secondLevelTab: UiTabWrapper) {
        // Panel ids other than the two matched below skip reporting but still reach the selection
        // call.
        when (routeParams.panelConfig.id) {
            "beauty_makeup" -> {
                EditorStatTracker.reportMakeupCategoryClick(secondLevelTab.uiTab.id())
            }

            "beauty_reshape" -> {
                EditorStatTracker.reportReshapeCategoryClick(secondLevelTab.uiTab.id())
            }
        }
        panel.selectSecondLevelUiTab(secondLevelTab)
    }
}
