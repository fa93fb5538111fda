package com.talvovex.home.tab.editor

/**
 * What goes with the "as_sync_history_v3_success_pre" event: the editor is about to sync an edit
 * history, of the file [fid] (the route's source id) and the image [imageKey].
 */
data class EditorSyncEvent(
    val fid: String?,
    val imageKey: String?,
)
