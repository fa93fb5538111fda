/*
 * Closed set of immutable messages, each carrying the data for one UI update of the template
 * panel, so a when over TemplateAction can cover every case.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.EditOp
import com.brarelor.panel.resource.ResourceLoadState
import ui.NodeUiWrapper
import ui.UiTabWrapper
import java.util.concurrent.CopyOnWriteArrayList

sealed class TemplateAction {
    data class ShowToast(val message: String) : TemplateAction()

    /** 更新ui tab 列表 */
    data class UpdateTabUITabs(val firstLevelUiTabs: List<UiTabWrapper>?) : TemplateAction()

    /**
     * Nullable, so the action can be sent without any node.
     */
    data class SelectThirdItem(val nodeUIWrapper: NodeUiWrapper?) : TemplateAction()

    data class SwitchTabNodeUiWrappers(val nodeUIWrappers: List<NodeUiWrapper>) : TemplateAction()
    /**
     * Same payload type as SwitchTabNodeUiWrappers, kept as a separate class so receivers can tell
     * the two updates apart.
     */
    data class UpdateDownloadState(val nodeUIWrappers: List<NodeUiWrapper>) : TemplateAction()
    /**
     * Pairs the list with an EditOp and keeps the concrete CopyOnWriteArrayList type rather than
     * List.
     */
    data class UpdateRecommendItems(val intent: EditOp, val nodeUIWrappers: CopyOnWriteArrayList<NodeUiWrapper>) : TemplateAction()
    data class UpdateCompareUI(val hasLastCommit: Boolean) : TemplateAction()
    data class UpdateUndoRedoUI(val canUndo: Boolean, val canRedo: Boolean) : TemplateAction()
    data class LocateFirst(val value: Boolean, val uiTabs: List<UiTabWrapper>) : TemplateAction()
    data class UpdateResourceLoadState(val state: ResourceLoadState) : TemplateAction()

}
