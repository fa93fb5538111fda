/*
 * On redo, passes the edit history's change list to the render handler's filter rendering.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory

internal suspend fun OldResourceViewModel.historyDidRedoFilter(history: EditHistory) {
    val changes = history.listChanges()
    editorContextOf().renderHandler.renderFilterChanges(changes)
}
