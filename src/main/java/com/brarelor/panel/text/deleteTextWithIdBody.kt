/*
 * Removes one text's data, action and id mapping, clears the selection and removes the text from
 * rendering.
 */
package com.brarelor.panel.text

internal suspend fun com.brarelor.panel.text.TextPanelViewModel.deleteTextWithIdBody(textId: String) {
  // A blank id is ignored.
  if (textId.isBlank()) return
  removeTextIdToData(textId)
  removeTextIdToAction(textId)
  setSelectTextId("")
  removeTextIdMapping(textId)
  textRenderOp.removeText(textId)
}
