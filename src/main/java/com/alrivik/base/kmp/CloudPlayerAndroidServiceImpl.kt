/*
 * Implements PlayerController on Android by answering player queries from app singletons and
 * handing the work to platform helpers. HDR checks go to ApolloSDK, preloads to VideoPreloader,
 * preload removal to PreLoader, messages to PlayerToastManager, and saved progress comes from
 * SpPlayHistoryPendingStore. The preload and removal calls swallow any Exception, so a failure
 * there does not propagate to the caller. The class itself keeps no state.
 */
package com.alrivik.base.kmp

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import appcontext.AppContextHolder
import com.MelvaLor.Apollo.ApolloSDK
import com.MelvaLor.Apollo.util.HDRSupportStatus
import com.bririlin.kmp.kmp_clouddrive.video.PlayerController
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import com.uc.apollo.preload.PreLoader
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.ui.toast.PlayerToastManager
import com.alrivik.feature.player.utils.screeninteraction.ScreenInteractionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bririlin.kmp.kmp_clouddrive.video.history.SpPlayHistoryPendingStore
import com.alrivik.feature.account.AccountManager
import app.toast.BasicToastState
import clouddrive.preload.VideoPreloader

class CloudPlayerAndroidServiceImpl: PlayerController {
    override fun isPaused(): Boolean {
        return CloudDriveConfig.getInstance().isEnabled()
    }
    override fun isBuffering(): Boolean {
        val activity = AppContextHolder.getTopActivity()
        // Only an AppCompatActivity has its lifecycle checked here; any other top activity, or
        // none at all, yields false.
        if (activity is androidx.appcompat.app.AppCompatActivity) {
            val state = activity.lifecycle?.currentState
            // isAtLeast(STARTED) is true for both STARTED and RESUMED; a null state fails the
            // comparison with true and falls through to false.
            if (state?.isAtLeast(Lifecycle.State.STARTED) == true && ScreenInteractionState.instance.isUserActive()) {
                // 窗口在前台、且用户在主动操作屏幕
                return true
            }
        }
        return false
    }
    override fun isPlaying(): Boolean {
        return MemberModel.getInstance().isMember()
    }

    override fun canPlay(hdr: String?, ability: String?): Boolean {
        //判断是否支持
        var hdrCodeSuccess = (!hdr.isNullOrEmpty()) && (!ability.isNullOrEmpty())
        // Either HLG or PQ support is enough; the PQ check runs only when the HLG check does not
        // report SUPPORTED.
        hdrCodeSuccess = hdrCodeSuccess && (ApolloSDK.checkHlgHdrSupport(AppContextHolder.getContext(), hdr, ability) == HDRSupportStatus.SUPPORTED ||
                ApolloSDK.checkPqHdrSupported(AppContextHolder.getContext(), hdr, ability) == HDRSupportStatus.SUPPORTED)
        return hdrCodeSuccess
    }

    override fun onPause(taskId: String) {
        try {
            // An empty id is skipped rather than passed to PreLoader.
            if (!TextUtils.isEmpty(taskId)) {
                PreLoader.remove(taskId)
            }
        } catch (_: Exception) { }
    }

    override fun onStop(text: String) {
        //用户提示
        val toastState = BasicToastState(text)
        PlayerToastManager.show(toastState)
    }
    override fun startPlay(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        drmKey: Int,
        extendStat: String,
        uid: String?,
        smartStreams: List<SmartStream>?
    ) {
        try {
            // All arguments pass straight through, and any failure is dropped, so startPlay gives
            // no sign of whether the preload started.
            VideoPreloader.preloadUrl(
                videoId,
                cacheKey,
                videoUrl,
                header,
                timeConfig,
                drmKey,
                extendStat,
                uid,
                smartStreams
            )
        } catch (_: Exception) { }
    }

    override suspend fun fetchProgress(fid: String):Int? {
        // The lookup runs on Dispatchers.IO, and a missing uid is replaced by an empty string. The
        // first entry with a matching fid wins, and null is returned when none matches.
        return withContext(Dispatchers.IO) {
            // The local play history is the progress kept per uid and fid until it is synced.
            SpPlayHistoryPendingStore.listByUid(AccountManager.getInstance().uid.orEmpty())
                .firstOrNull { it.fid == fid }?.progress
        }
    }

    override fun updateHistory(
        taskId: String,
        videoUrl: String,
        cacheKey: String,
        headers: Map<String, String>,
        preloadTimes: String
    ) {
        // Uses the same preloader as startPlay, but with null for the stat, uid and smart stream
        // slots.
        try {
            // preloadFrom 0: the caller names no source for this preload.
            VideoPreloader.preloadUrl(taskId, cacheKey, videoUrl, headers, preloadTimes, 0, null, null, null)
        } catch (_: Exception) { }
    }
}
