/*
 * Reacts to panel events. Shown and hidden events report stat clicks keyed by the main panel's
 * editType, and switches set the header's visibility from the new panel's level and config id.
 */
package com.brarelor

import app.stat.EditorStatTracker
import com.brarelor.panel.AbsToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel

class PanelSwitchListener(private val controller : BrareLorMainViewControllerV2) : PanelListener {
    override fun onPanelShown(panel: AbsToolPanel) {
        EditorStatTracker.reportRedoIconClick(controller.mainPanelView.editType)
    }

    override fun onPanelSwitched(oldPanel: AbsToolPanel?, currentPanel: AbsToolPanel?) {
        (if (currentPanel?.panelLevel == ToolPanelLevel.THIRD) controller.headerView.hide() else controller.headerView.show())
        // A panel with config id "text" hides the header even when it is not third-level,
        // overriding the show just above; a null currentPanel leaves the header shown.
        if(currentPanel?.routeParams?.panelConfig?.id == "text" ){
            controller.headerView.hide()
        }
    }

    override fun onPanelHidden(panel: AbsToolPanel) {
        EditorStatTracker.reportUndoIconClick(controller.mainPanelView.editType)
    }
}
