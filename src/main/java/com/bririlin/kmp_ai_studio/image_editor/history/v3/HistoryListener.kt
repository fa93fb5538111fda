package com.bririlin.kmp_ai_studio.image_editor.history.v3

/**
 * Hears what happens to an [EditHistory]: an undo ([onUndo]) or redo ([onRedo]), a new entry
 * ([onPush], told the entry it replaced as current) and entries dropped for good ([onRollback],
 * told the dropped entry, or null when a whole batch went).
 */
class HistoryListener(
    didUndo: ((EditHistory, EditCommitV3) -> Unit)? = null,
    didRedo: ((EditHistory, EditCommitV3) -> Unit)? = null,
    didAppend: ((EditHistory, EditCommitV3) -> Unit)? = null,
    didRemove: ((EditHistory, EditCommitV3?) -> Unit)? = null,
) {
    val onUndo: ((EditHistory, EditCommitV3) -> Unit)? = didUndo
    val onRedo: ((EditHistory, EditCommitV3) -> Unit)? = didRedo
    val onPush: ((EditHistory, EditCommitV3) -> Unit)? = didAppend
    val onRollback: ((EditHistory, EditCommitV3?) -> Unit)? = didRemove
}
