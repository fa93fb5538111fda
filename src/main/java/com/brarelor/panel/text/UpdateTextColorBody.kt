/*
 * Gives the resolved text one solid color by storing the converted color list with gradient off,
 * then updating its style and reporting an event.
 */
package com.brarelor.panel.text

import color.toColorList

internal suspend fun TextPanelViewModel.updateTextColorBody(color: Int) {
    val colors = color.toColorList()
    val textId = resolveTextId()
    // When the id has no stored data, this returns before any update or report.
    val textData = getTextIdToData(textId) ?: return
    val newTextData = textData.copy(colors = colors, isGradient = false)
    updateTextData(textId, newTextData)
    updateTextStyle(textId, true, color)
    reportEvent("修改样式")
}
