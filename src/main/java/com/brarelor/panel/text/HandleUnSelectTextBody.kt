/*
 * Clears the text selection by setting the selected text id to an empty string.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.handleUnSelectTextBody() {
    setSelectTextId("")
}
