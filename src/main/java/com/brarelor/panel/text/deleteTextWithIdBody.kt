package com.brarelor.panel.text

internal suspend fun com.brarelor.panel.text.TextPanelViewModel.deleteTextWithIdBody(textId: String) {
  // Blank ids return early, so no data, selection or style changes.
  if (textId.isBlank()) return
  removeTextData(textId)
  removeTextAction(textId)
  selectionApi("")
  removeTextStyles(textId)
  textRenderOp.removeText(textId)
}
