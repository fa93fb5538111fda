package com.bririlin.kmp_ai_studio.image_editor.history.v2

/**
 * Hears what happens to an [EditHistory]: a new commit ([onCommit]), an undo ([onUndo]), commits
 * dropped for good ([onDrop], told the dropped commit, or null when several went) and a redo
 * ([onRedo]). Each is told the history and the commit concerned.
 */
class EditObserver(
    val onCommit: ((EditHistory, EditCommit) -> Unit)? = null,
    val onUndo: ((EditHistory, EditCommit) -> Unit)? = null,
    val onDrop: ((EditHistory, EditCommit?) -> Unit)? = null,
    val onRedo: ((EditHistory, EditCommit) -> Unit)? = null,
)
