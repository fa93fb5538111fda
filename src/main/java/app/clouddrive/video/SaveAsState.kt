package app.clouddrive.video

/**
 * 另存为状态
 */
data class SaveAsState(val isSaving: Boolean = false)
