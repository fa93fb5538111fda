/*
 * On undo, renders the edit history's change list as effect changes, the same path redo takes.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory

//history撤回特效item
internal suspend fun OldResourceViewModel.historyDidUndoEffect(history: EditHistory) {
    val changes = history.listChanges()
    editorContextOf().renderHandler.renderEffectChanges(changes)
}
