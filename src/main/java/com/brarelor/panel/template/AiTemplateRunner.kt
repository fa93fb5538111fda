/*
 * Runs a template on the serialized current draft, reports the outcome to stat tracking, and on a
 * non-blank success output stores the result under a new random id. It then applies that id to the
 * current history draft as a new record and records the node operation. A failed run or blank
 * output clears selectionParams and returns early.
 */
package com.brarelor.panel.template

import com.brarelor.panel.PanelOpDescriber
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.AddMorePageData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import app.history.HistoryRecord
import app.stat.EditorStatTracker
import java.util.UUID
import java.util.concurrent.CancellationException
import ui.NodeUiWrapper

internal suspend fun TemplateFlatViewModel.runAiTemplate(
    draftData: DraftData,
    nodeWrapper: NodeWrapper,
    start: Long,
) {
    // Checks for cancellation before serializing, so a cancelled coroutine throws instead of
    // running the template.
    if (!currentCoroutineContext().isActive) {
        throw CancellationException("AI \u64cd\u4f5c\u88ab\u53d6\u6d88")
    }
    val draftContent = editorContext.draftSerializer().serialize(draftData.content())
    val result = TemplateLocator.execute(nodeWrapper, draftData, draftContent)
    val successResult = result as? StackRunner.RunResult.RunSuccess
    val draftJson = successResult?.output()
    // Null means the run was not a RunSuccess; only a success with non-blank output reports "1".
    val isSuccess =
        if (draftJson.isNullOrBlank()) {
            "0"
        } else {
            "1"
        }
    // runCatching stops a stats failure from blocking the template application; fail_reason is
    // empty unless the result is a RunFailure.
    runCatching {
        val params =
            HashMap<String, String>().apply {
                put("snap_name", nodeWrapper.snapName())
                put("content_type", nodeWrapper.contentType())
                put("is_success", isSuccess)
                put(
                    "fail_reason",
                    (result as? StackRunner.RunResult.RunFailure)?.reason().orEmpty(),
                )
                put("duration", (System.currentTimeMillis() - start).toString())
                put("final_image", draftJson.orEmpty())
            }
        EditorStatTracker.exposeSnapResult(params)
    }
    // A success with blank output also ends here, matching the "0" reported above.
    if (successResult == null || draftJson.isNullOrBlank()) {
        selectionParams.set(hashMapOf())
        return
    }

    val template = operation.applyPath(draftJson)
    val uuid = UUID.randomUUID().toString()
    // The same uuid keys the template and page data and is the id passed to applyTemplate below.
    templateHandler.saveTemplate(uuid, template)
    templateHandler.savePageData(
        uuid,
        AddMorePageData(draftJson),
    )
    val editorSession = history
    val templateData = editorSession?.currentDraft()?.let { DraftTemplateApplier.applyTemplate(it, uuid) }
    // With no history or no current draft, the template is still saved but no record is committed;
    // the steps below still run.
    if (editorSession != null && templateData != null) {
        val newRecord =
            (editorSession.currentRecord() as HistoryRecord).copy(
                data = templateData,
                saveFromNode = nodeWrapper.nodeId(),
                preview = null,
            )
        editorSession.commit(newRecord)
    }
    // Copies the selection parameters into durationParams.
    durationParams.set(selectionParams.get())

    // item is null when the tab has no cached list or no node has a matching id, and is passed on
    // as null.
    val nodeList = (tabSubListCache.get(nodeWrapper.tabId()) as List<NodeUiWrapper>?)
    val item =
        nodeList
            ?.firstOrNull { nodeWrapper2 ->
                nodeWrapper2.node().nodeId() == nodeWrapper.nodeId()
            }
    PanelOpDescriber.recordNodeOpDes(opRecorder, item, this::extractNodeOpDes)
}
