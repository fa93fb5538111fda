/*
 * Replaces a text's content in both its stored data and the id-to-content map.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.updateTextContentBody(textId: String, textContent: String) {
    // Both stores use the id returned here, not the id passed in.
    var newTextId = getSafeSelectTextId(textId)
    // Returns without changing either store when no data exists for that id.
    val oldTextData = getTextIdToData(newTextId) ?: return
    val newTextData = oldTextData.copy(text = textContent)
    updateTextData(newTextId, newTextData)
    updateTextIdToContent(newTextId, textContent)
}
