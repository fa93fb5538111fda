/*
 * Sends a node wrapper to the text renderer for the selected text, and does nothing when the
 * selected id is blank.
 */
package com.brarelor.panel.text

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

internal suspend fun TextPanelViewModel.renderTextBody(nodeWrapper: NodeWrapper) {
    val selectTextId = getSelectTextId()
    if (selectTextId.isNotBlank()) {
        textRenderOp.updateText(selectTextId, nodeWrapper)
    }
}
