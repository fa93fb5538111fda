/*
 * A third-level panel whose behaviour comes entirely from OldResourcePanel. It builds its views on
 * construction and reports its depth as THIRD, the level at which the editor header is hidden.
 */
package com.brarelor.panel.beauty.oneclickbeauty

import android.content.Context
import android.util.AttributeSet
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.OldResourcePanel

/**
 * The one-tap beauty effects opened from the beauty panel, listed flat.
 */
class OneClickBeautyFlatPanel @JvmOverloads constructor(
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
