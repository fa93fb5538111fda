/*
 * Uploads the edit history of the current image and afterwards stores the returned fid and last
 * operation. It skips the work when there is no history or the image URL is already recorded as
 * synced. syncEditHistoryByFid calls syncImageUrl for each origin URL, which turns local URLs into
 * synced ones and adds them to editorContext.syncedImageUrls, so later runs stop early. Events are
 * dispatched before and after the sync, and runCatching turns any exception into a failed Result
 * instead of throwing it.
 */
package com.brarelor

import android.util.Log
import com.talvovex.home.tab.editor.EditorSyncEvent
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.image_editor.history.v3.net.syncEditHistoryByFid
import com.ucweb.common.util.network.URLUtil
import app.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** Syncs the edit history of the current image and stores the returned fid in the route data. */
internal suspend fun syncHistoryTask(scope: CoroutineScope, controller: BrareLorMainViewControllerV2) = runCatching {
    if (!controller.mainHistory.hasHistory()) return@runCatching
    // getOrNull means a failed lookup leaves the URL null instead of throwing.
    val currentImageUrl = controller.mainHistory.imageRefFor(controller.editorContext.draftSession())
        .getOrNull()?.imageUrl()
    if (controller.editorContext.syncedImageUrls().contains(currentImageUrl)) return@runCatching

    EventBus.dispatch("as_sync_history_v3_success_pre", EditorSyncEvent(controller.config.routeData.fid, currentImageUrl))
    // The old fid is kept because route data is overwritten below once the sync succeeds.
    val oldFid = controller.config.routeData.fid
    val response = syncEditHistoryByFid(oldFid, currentImageUrl, 10_000) { originUrl -> syncImageUrl(scope, controller, originUrl) }
    // Only response code 0 replaces the fid; any other code leaves the old one in route data.
    if (response.code == 0) {
        // This can set the fid to null when the response carries no data.
        controller.config.routeData.fid = response.data?.fid
        val lastOperation = controller.mainHistory.currentCommand()?.params()?.get("lastOperation")
        Log.e("updateLastOperation", "lastOperation=$lastOperation")
        val fid = response.data?.fid
        // The last operation is sent only when both the new fid and the operation are non-blank.
        if (!fid.isNullOrBlank() && !lastOperation.isNullOrBlank()) {
            val updateResult = AIStudioDataAPI.updateLastOperation(fid, lastOperation)
            Log.e("updateLastOperation", "updateResult=$updateResult")
        }
    }
    // Dispatched with the response whatever its code, but skipped if anything above throws.
    EventBus.dispatch("as_sync_history_v3_success", response)
}

/** Syncs a local image url first and records the resulting url as synced; returns "" on failure. */
private fun syncImageUrl(scope: CoroutineScope, controller: BrareLorMainViewControllerV2, originUrl: String): String = runCatching {
    var syncedUrl = originUrl
    if (URLUtil.isLocalUrl(originUrl)) {
        // runBlocking blocks the calling thread until the IO sync returns.
        syncedUrl = runBlocking(Dispatchers.IO) { syncUrlOnIo(syncedUrl) }
    }
    // Recording the URL lets syncHistoryTask skip this image next time; any exception makes the
    // function return "".
    controller.editorContext.syncedImageUrls().add(syncedUrl)
    syncedUrl
}.getOrDefault("")
