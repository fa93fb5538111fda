/*
 * Handles a request for a placeholder resolution while smart quality is on. It finds the target
 * entry in playInfo, first by name and then by pixel height. A target that already has a URL only
 * refreshes the smart adaptive info. Otherwise the entry is refreshed, its rights and transcode
 * status are checked, and polling starts while it is transcoding; the call waits for that polling
 * before updating. Each path that returns normally records exactly one result code through
 * trackSmartQualityPlaceholderRequest. State is always read again from store.stateFlow.value,
 * because it can change across suspensions.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingType
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import logging.LogLevel2
import logging.Logger2

class OnApolloRequestPlaceholderResolutionAction(
    private val id: String,
    private val quality: String,
    private val reason: String,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        Logger2.info(
            LogLevel2.DEFAULT,
            "SmartQualityTranscode",
            "674 enter, id=$id, quality=$quality, reason=$reason, smart=${store.stateFlow.value.smartQualityState.isEnabled}",
        )
        // The gates run in order, smart quality first and then the cached panel flag; the first
        // failing gate tracks its reason and ends the call.
        if (!store.stateFlow.value.smartQualityState.isEnabled) {
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "smart_disabled",
            )
            return
        }
        if (!PlayerSettings.isAudioPanelFlagCached()) {
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "placeholder_disabled",
            )
            return
        }

        val playInfo = store.stateFlow.value.playInfo
        // A name match wins over a quality match; a blank id or quality turns that lookup off.
        // Example: with a blank id, only the second search runs, taking the first entry whose
        // name's pixel height equals quality.
        val target = playInfo?.videoList.orEmpty().firstOrNull {
            id.isNotBlank() && it.name == id
        } ?: playInfo?.videoList.orEmpty().firstOrNull {
            quality.isNotBlank() && SmartStreamUtil.toPixelHeight(it.name) == quality
        }

        if (target == null) {
            Logger2.warn(
                LogLevel2.DEFAULT,
                "SmartQualityTranscode",
                "target not found: id=$id, quality=$quality, reason=$reason",
            )
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "target_not_found",
            )
            return
        }
        Logger2.info(
            LogLevel2.DEFAULT,
            "SmartQualityTranscode",
            "674 target, name=${target.name}, quality=${SmartStreamUtil.toPixelHeight(target.name)}, status=${target.transStatus}, hasUrl=${target.videoInfo?.url?.isNotEmpty() == true}",
        )

        // A non-empty URL means the stream is already usable, so no refresh or polling is needed.
        if (target.videoInfo?.url?.isNotEmpty() == true) {
            Logger2.info(
                LogLevel2.DEFAULT,
                "SmartQualityTranscode",
                "674 target ready, update adaptive info directly, target=${target.name}",
            )
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "target_ready",
                resolution = target,
            )
            updateSmartAdaptiveInfo(store)
            return
        }

        // Skips only when an active job of SMART_POLLING type already polls this same name, so
        // repeat requests don't start a second poll; a job of any other polling type does not
        // block.
        val currentState = store.stateFlow.value
        if (
            currentState.resolutionPollingJob?.isActive == true &&
            currentState.resolutionPollingTargetName == target.name &&
            currentState.resolutionPollingType == VideoPollingType.SMART_POLLING
        ) {
            Logger2.info(
                LogLevel2.DEFAULT,
                "SmartQualityTranscode",
                "same target smart polling in-flight, skip: ${target.name}",
            )
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "duplicate",
                resolution = target,
            )
            return
        }

        Logger2.info(
            LogLevel2.DEFAULT,
            "SmartQualityTranscode",
            "674 trigger transcode refresh, target=${target.name}",
        )
        // Null means the entry with this name was absent after the refresh.
        val refreshed = refreshAndFindResolutionByName(store, target.name)
        if (refreshed == null) {
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "refresh_not_found",
                resolution = target,
            )
            return
        }
        Logger2.info(
            LogLevel2.DEFAULT,
            "SmartQualityTranscode",
            "674 refreshed, name=${refreshed.name}, status=${refreshed.transStatus}, hasUrl=${refreshed.videoInfo?.url?.isNotEmpty() == true}",
        )
        // Rights are judged on the refreshed entry, not the earlier one: it is blocked if it is
        // inaccessible, if its right is "free_limit" or "raw_coupon", or if isTrialRight holds.
        if (!refreshed.accessAble || refreshed.right == "free_limit" || refreshed.right == "raw_coupon" || refreshed.right.isTrialRight()) {
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "right_blocked",
                resolution = refreshed,
            )
            return
        }

        if (refreshed.videoInfo?.url?.isNotEmpty() == true) {
            Logger2.info(
                LogLevel2.DEFAULT,
                "SmartQualityTranscode",
                "674 refreshed ready, update adaptive info directly, target=${refreshed.name}",
            )
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "refreshed_ready",
                resolution = refreshed,
            )
            updateSmartAdaptiveInfo(store)
            return
        }
        // Only the "transcoding" status leads to polling; any other status with no URL ends the
        // request here.
        if (refreshed.transStatus != "transcoding") {
            Logger2.warn(
                LogLevel2.DEFAULT,
                "SmartQualityTranscode",
                "target not transcoding: ${refreshed.name}, status=${refreshed.transStatus}",
            )
            trackSmartQualityPlaceholderRequest(
                store = store,
                resolutionName = id,
                quality = quality,
                reason = reason,
                result = "not_transcoding",
                resolution = refreshed,
            )
            return
        }

        // The result is tracked before polling starts, so this path's single record exists even if
        // the polling is later cancelled.
        trackSmartQualityPlaceholderRequest(
            store = store,
            resolutionName = id,
            quality = quality,
            reason = reason,
            result = "trigger_polling",
            resolution = refreshed,
        )
        val pollingJob = launchResolutionPolling(
            store = store,
            target = refreshed,
            type = VideoPollingType.SMART_POLLING,
        )
        Logger2.info(
            LogLevel2.DEFAULT,
            "SmartQualityTranscode",
            "674 polling started, target=${refreshed.name}",
        )
        // join suspends this middleware until polling finishes, so the call lasts as long as the
        // poll.
        pollingJob.join()
        // A cancelled poll ends the call without touching adaptive info.
        if (pollingJob.isCancelled) {
            Logger2.info(
                LogLevel2.DEFAULT,
                "SmartQualityTranscode",
                "674 polling cancelled, target=${refreshed.name}",
            )
            return
        }
        // The entry is looked up again by name in the latest state, because the refreshed object
        // predates the polling.
        val updatedResolution = store.stateFlow.value.playInfo?.videoList.orEmpty().firstOrNull {
            it.name == target.name
        }
        Logger2.info(
            LogLevel2.DEFAULT,
            "SmartQualityTranscode",
            "674 polling done, target=${target.name}, smart=${store.stateFlow.value.smartQualityState.isEnabled}, hasUrl=${updatedResolution?.videoInfo?.url?.isNotEmpty() == true}, status=${updatedResolution?.transStatus}",
        )
        // Smart quality is checked again because state may change while join is suspended; the
        // update needs the setting still on and a URL now present.
        if (
            store.stateFlow.value.smartQualityState.isEnabled &&
            updatedResolution?.videoInfo?.url?.isNotEmpty() == true
        ) {
            updateSmartAdaptiveInfo(store)
        }
    }
}
