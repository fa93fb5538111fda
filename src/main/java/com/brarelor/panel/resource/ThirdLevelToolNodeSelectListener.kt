/*
 * Handles clicks on third-level node rows: it reports a stat event keyed by the node id for
 * "color" and "mosaic" panels, then asks the panel's view model to select the clicked node.
 */
package com.brarelor.panel.resource

import app.stat.EditorStatTracker
import com.brarelor.panel.ToolPanelNavigator
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent
import com.alrivik.feature.quamera.dialog.SuspendHelper
import thirdlevel.ThirdLevelNodeViewHolder
import ui.NodeUiWrapper

class ThirdLevelToolNodeSelectListener(
    private val routeParams: ToolPanelNavigator.RouteParams,
    private val panel: ResourcePanel<DraftLayerContent>,
) : ThirdLevelNodeViewHolder.NodeSelectListener {
    override fun onItemViewClick(nodeUiWrapper: NodeUiWrapper) {
        // Other panel types send no stat event, but the selection below runs for every type.
        when (routeParams.panelConfig.type) {
            "color" -> {
                EditorStatTracker.reportAdjustItemClick(nodeUiWrapper.nodeWrapper.id)
            }

            "mosaic" -> {
                EditorStatTracker.reportMosaicBrushStyleClick(nodeUiWrapper.nodeWrapper.id)
            }
        }
        SuspendHelper.runInMainX {
            // The named argument asks the view model to create a second-level entry when one is
            // needed.
            panel.viewModel.selectThirdLevelNodeWrapper(
                nodeUiWrapper,
                autoCreateSecondLevelIfNeed = true,
                true,
            )
        }
    }
}
