package com.brarelor.panel.color

import android.content.Context
import android.util.AttributeSet
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.OldResourcePanel

/**
 * The colour adjustment panel: the colour resources of its tabs, picked and adjusted on the canvas.
 */
class ColorPanel @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : OldResourcePanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    init {
        initViews()
    }

    override val panelLevel: ToolPanelLevel get() = ToolPanelLevel.SECOND
}
