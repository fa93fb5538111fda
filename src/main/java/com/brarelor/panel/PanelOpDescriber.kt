/*
 * Builds operation description strings for panels and moves them between recorders or into history
 * commands; takeOpDes and transferOpDes read the current op before clearing the recorder, so that
 * order matters.
 */
package com.brarelor.panel

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import app.history.HistoryCommand
import ui.NodeUiWrapper

/**
 * Panel operation description helpers.
 */
object PanelOpDescriber {
  fun takeOpDes(opDesRecorder: OpDesRecorder, draftData: DraftData, needCheckSecurity: Boolean): HistoryCommand {
    // Must run before clear(), which would empty the undo stack and make this null.
    val lastOperation = opDesRecorder.getCurrentOp()
    opDesRecorder.clear()
    return buildOpDes(lastOperation, needCheckSecurity, draftData)
  }

  fun buildOpDes(
    lastOperation: String?,
    needCheckSecurity: Boolean,
    draftData: DraftData,
  ): HistoryCommand {
    return draftData.create(
      lastOperation = lastOperation,
      needCheckSecurity = needCheckSecurity,
    )
  }

  fun joinNonBlank(info: List<String>): String {
    // Blank entries are dropped, so ["Crop", "", "Ratio"] becomes "Crop·Ratio".
    return info.filter { it.isNotBlank() }.joinToString("·")
  }

  fun describePanel(
    panelName: String,
    nodeUIWrapper: NodeUiWrapper,
    includeTabName: Boolean = true,
    includeNodeTabName: Boolean = true,
  ): String {
    val currentContent = mutableListOf<String>()
    currentContent.add(panelName)
    if (includeTabName) {
      currentContent.add(nodeUIWrapper.tabName)
    }
    if (includeNodeTabName) {
      currentContent.add(nodeUIWrapper.nodeWrapper.title)
    }
    // A null map adds nothing; a key "blur" with value 0.25 adds "blur25", and toInt truncates any
    // fraction left after the multiply.
    val responses = nodeUIWrapper.nodeWrapper.params
    // Each response contributes its id followed by its score as a percentage.
    currentContent.addAll(responses.orEmpty().map { it.key + (it.value * 100).toInt() })
    return joinNonBlank(currentContent)
  }

  fun transferOpDes(target: OpDesRecorder?, opDesRecorder: OpDesRecorder) {
    // Nothing happens when the source has no current op; with a null target the source is still
    // cleared, so the op is dropped.
    opDesRecorder.getCurrentOp()?.let {
      target?.recordOp(it)
      opDesRecorder.clear()
    }
  }

  fun recordNodeOpDes(
    opDesRecorder: OpDesRecorder,
    nodeUiWrapper: NodeUiWrapper?,
    extractNodeOpDes: (NodeUiWrapper) -> String,
  ) {
    // A null wrapper still records an empty string, which also clears the recorder's redo stack.
    val opDes = nodeUiWrapper?.let(extractNodeOpDes) ?: ""
    opDesRecorder.recordOp(opDes)
  }
}
