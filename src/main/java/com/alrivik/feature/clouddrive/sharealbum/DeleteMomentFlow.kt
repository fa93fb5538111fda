/*
 * Removes the moment's files through the uploader and only then emits true; if removal throws,
 * nothing is emitted.
 */
package com.alrivik.feature.clouddrive.sharealbum

import kotlinx.coroutines.flow.FlowCollector

/** 删除 moment 文件后向下游发射 true */
internal suspend fun deleteMomentFlow(
    albumId: String,
    momentId: String,
    fids: List<String>,
    collector: FlowCollector<Boolean>
) {
    CDShareAlbumUploader.removeMomentFiles(albumId, momentId, fids)
    collector.emit(true)
}
