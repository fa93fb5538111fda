/*
 * After an album upload, turns the task's stored local nodes into a moment, sets the task status
 * from the outcome, tells Flutter, and sends a moment update only when creation succeeded.
 */
package com.alrivik.feature.clouddrive.sharealbum

import com.alrivik.feature.flutter.FlutterEventDispatcher
import org.json.JSONObject

private suspend fun AlbumUploadTask.cdShareAlbumUploaderOnAlbumUploadSuccess() {
    // The double-bang throws if no node store is set.
    val nodeConfig = CDShareAlbumUploader.getLocalMomentNodeStore()!!
    val localMomentNodes = nodeConfig.getLocalMomentNodes(fids)

    // With no nodes for these fids, status is left unchanged and no event is sent.
    if (localMomentNodes.isNotEmpty()) {
        val moment = CDShareAlbumUploader.createMoment(
            CDShareAlbumUploader, apid, catalogId, localMomentNodes
        )
        status = if (moment != null) AlbumMomentStatus.Success else AlbumMomentStatus.Fail
        // Copies extraParams and adds the created moment as moment_info.
        val sendParams = JSONObject(extraParams).apply {
            put("moment_info", moment)
        }
        FlutterEventDispatcher.getInstance().dispatchEvent("onShareAlbumLocalPublishStateChanged", sendParams.toString())
        if (moment != null) {
            CDShareAlbumUploader.notifyMomentUpdated(CDShareAlbumUploader, apid, catalogId, true)
        }
    }
}
