package com.brarelor.panel.beauty

import android.content.Context
import android.util.AttributeSet
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.OldResourcePanel

/**
 * A beauty tool opened from the beauty panel (reshape, smooth, whiten, makeup): that tool's resources, picked and adjusted on the canvas.
 */
class RaltaVio @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : OldResourcePanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    init {
        initViews()
    }

    override val panelLevel: ToolPanelLevel get() = ToolPanelLevel.THIRD
}
