/*
 * Applies the render op's text nodes, then clears the selected text id.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.addParentHistoryBody() {
  textRenderOp.applyTextNodes()
  setSelectTextId("")
}
