package com.alrivik.feature.player.activity

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.refreshActivityPlaybackRights
import com.alrivik.feature.clouddrive.member.MemberModel
import functional.Callback2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Answers the activity page's rights requests for one player item: a refresh re-reads the member
 * info and then the item's playback rights; an activity quality does the same and then switches to
 * the resolution of that name. Each callback gets one result, {"success": true} or
 * {"success": false, "code": ...}; a scope cancelled first answers PLAYER_CHANGED.
 */
class PlayerActivityRightsController(
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    private val scope: CoroutineScope
) {

    fun queryRights(kinds: List<String>, callback: Callback2<JSONObject, Unit>) {
        // Every kind comes from the same play info request, so any list refreshes all of them.
        launchQuery(callback) {
            if (refreshRights()) successResult() else errorResult("REFRESH_FAILED")
        }
    }

    fun queryQualityRights(quality: String, callback: Callback2<JSONObject, Unit>) {
        launchQuery(callback) {
            if (!refreshRights()) {
                errorResult("REFRESH_FAILED")
            } else {
                val resolution = itemStore.stateFlow.value.playInfo?.videoList.orEmpty()
                    .firstOrNull { it.name == quality }
                if (resolution == null) {
                    errorResult("QUALITY_UNAVAILABLE")
                } else {
                    itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(resolution))
                    successResult()
                }
            }
        }
    }

    private fun launchQuery(callback: Callback2<JSONObject, Unit>, block: suspend () -> JSONObject) {
        val notified = AtomicBoolean(false)
        val job = scope.launch {
            val result = block()
            if (notified.compareAndSet(false, true)) {
                callback.invoke(result)
            }
        }
        val onError = PlayerErrorResultCallback(notified, callback)
        job.invokeOnCompletion { onError.invoke(it) }
    }

    private suspend fun refreshRights(): Boolean {
        val memberOk = suspendCancellableCoroutine<Boolean> { continuation ->
            MemberModel.getInstance().refreshMemberInfo(true, ContinuationResultCallback(continuation))
        }
        return memberOk && refreshActivityPlaybackRights(itemStore)
    }

    private fun successResult(): JSONObject = JSONObject().put("success", true)

    private fun errorResult(code: String): JSONObject =
        JSONObject().put("success", false).put("code", code)
}
