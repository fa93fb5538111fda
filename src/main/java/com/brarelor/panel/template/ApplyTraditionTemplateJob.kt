/*
 * Applies a prepared draft to the operation, then closes the loading dialog on the main thread,
 * adds a history record built from the template, the original draft and the node id, copies the
 * current selection params into the duration params, and records the node's operation description.
 */
package com.brarelor.panel.template

import app.history.HistoryUtils
import com.brarelor.panel.PanelOpDescriber
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TemplateFlatViewModel.applyTraditionTemplateJob(
    newDraftData: DraftData,
    draftTemplate: DraftTemplate?,
    originRecord: DraftData,
    nodeWrapper: NodeWrapper,
){
    getOperation().applyDraft(newDraftData);
    withContext(Dispatchers.Main){
        // Only dismisses when the dialog is showing, so an already closed dialog is left alone.
        if(getLoadingDialog().isShowing){
            dismissLoadingDialogSafe()
        }
    }
    getHistory()?.addRecord(HistoryUtils.createRecord(draftTemplate,originRecord,nodeWrapper.getId()))
    // 应用传统模板成功后，用当前选择参数更新 durationParams
    getDurationParams().set(getSelectionParams().get())
    // Finds the cached UI node with the same id under this node's list key; the result is null
    // when that key has no cached list or no entry matches, and it is passed on as is.
    val list = tabSubListCache[nodeWrapper.getListKey()]?.firstOrNull {
        it.getNodeWrapper().getId() == nodeWrapper.getId()
    }
    PanelOpDescriber.recordNodeOpDes(getOpRecorder(), list, this::extractNodeOpDes)
}
