package com.brarelor.panel.filter

import android.content.Context
import android.util.AttributeSet
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator

/**
 * The filter panel in its flat layout (chosen by the "aseditor_filter_panel_flat" config).
 */
class FilterFlatPanel @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : FilterPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs)
