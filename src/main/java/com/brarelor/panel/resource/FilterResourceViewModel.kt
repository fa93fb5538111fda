/*
 * Filter panel view model on top of the flat resource model. It takes the filter tab out of loaded
 * resource data, renders with FilterRenderOp, and sends draft undo/redo through a
 * FilterResourceMapper tied to the route's main history. It offers no layer command provider.
 */
package com.brarelor.panel.resource

import com.brarelor.panel.DraftLayerCommandFactory
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.LayerCommandProvider
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.filter.FilterRenderOp
import com.brarelor.panel.filter.FilterResourceMapper
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import kmp.ai.mapper.FilterLayerPayload
import ui.NodeUiWrapper

class FilterResourceViewModel(
    routeParams: ToolPanelNavigator.RouteParams
) : FlatResourceViewModel<FilterLayerPayload>(routeParams) {

    /**
     * The key mapper always yields null, and tab items are read back from this model's
     * getTabItems.
     */
    private val undoManager: DraftLayerCommandFactory<FilterLayerPayload>? = FilterResourceMapper(
        mainHistory = routeParams.mainHistory,
        keyMapper = { null },
        tabResourcesProvider = ::getTabItems
    )
    override val renderOp: IResourceRenderOp<FilterLayerPayload> = FilterRenderOp()
    override val requestFlow
        get() = { resourceData: ResourceData -> resourceData.findFilterTab() }
    /**
     * The same mapper instance serves as the draft commands.
     */
    override val draftCommands = undoManager
    override val layerCommandProvider: LayerCommandProvider<FilterLayerPayload>?
        get() = null

    override fun describeNodeOp(nodeUIWrapper: NodeUiWrapper): String {
        return PanelOpDescriber.describePanel("滤镜", nodeUIWrapper)
    }

    override fun isFilterReady(): Boolean {
        // A missing record, latest record or data returns false; non-null data of another type
        // makes this cast throw ClassCastException.
        val currentNode = currentRecord?.latestRecord()?.getData() as FilterLayerPayload?
            ?: return false
        // A payload with no filter item still counts as not ready.
        currentNode.filterItem() ?: return false
        if (!isUiReady()) {
            return false
        }
        return true
    }
}
