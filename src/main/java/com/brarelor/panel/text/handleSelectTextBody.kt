/*
 * Sets the selected text id from a SelectText event's text.
 */
package com.brarelor.panel.text

import com.bririlin.kmp_ai_studio.image_editor.context.SelectText

internal suspend fun TextPanelViewModel.handleSelectTextBody(event: SelectText) {
  setSelectTextId(event.text())
}
