/*
 * Loads and refreshes play info for one cloud video item held in a Store, handles the outcome of a
 * resolution switch, polls the server until a transcoding resolution gains a URL, and reports
 * analytics for these steps. Most paths go through updatePlayInfo, which first shows locally known
 * resolutions, then fetches remote play info, drops the result if the file or user changed while
 * waiting, merges local and remote lists and applies everything in one PlayerItemPatch.
 * startResolutionPolling runs that refresh in a loop on store.scope and records its Job in state
 * through SetPollingReducer, so a later call can cancel it and only the job still on record clears
 * the polling state. The track* functions each build a string map, add the shared per-resolution
 * transcoding stats from buildResolutionStats and post a ReportEvent effect.
 */
@file:JvmName("ItemMiddlewareActionKt")

package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.account2.AccountServiceImpl as AccountHolder
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.currentClock
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoConstant
import com.bririlin.kmp.kmp_clouddrive.video.model.isStudyActivityTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import com.bririlin.kmp.kmp_clouddrive.video.stat.CloudVideoTranscodingTrace
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingStat
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingType
import com.bririlin.kmp.kmp_clouddrive.video.util.DolbyQualityPrefs
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartResolutionPicker
import com.bririlin.kmp.kmp_clouddrive.video.util.getLastPlayInfoWithLocalFallback
import logging.Logger2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.player.reducers.PlayerItemPatch
import app.player.reducers.ResolutionReducer
import app.player.reducers.SetPollingReducer
import app.cloudplayer.control.disableSmartQuality
import app.audio.trial.TrialStatus

internal var configParams: MutableMap<String, String> = mutableMapOf()
internal var lastSwitchTimestamp = 0L

/**
 * Clears the recorded polling job, target and type in a single dispatch; it does not cancel the
 * job, so callers that replace a running poll cancel it first, as startResolutionPolling does.
 */
fun resetResolutionPollingState(store: Store<CloudPlayerItemState>){
    store.dispatch(SetPollingReducer(job = null, target = null, type = null))
}

/**
 * Refreshes with updateList = false, so an empty list raises no video error here, and with
 * updateCurrentResolution = false, so the playing resolution is kept; the smart-quality switch is
 * dispatched only if smart quality is selected and at least one smart stream can be built from the
 * refreshed list.
 */
suspend fun refreshSmartResolutionList(store: Store<CloudPlayerItemState>){
    updatePlayInfo(store, updateList = false, request = null, updateCurrentResolution = false)
    if (store.stateFlow.value.smartQualityState.isSelected){
        val streams = SmartResolutionPicker.buildSmartStreams(store.stateFlow.value.playInfo?.videoList)
        if (streams.isNotEmpty()) {
            store.dispatch(
                ItemHandleSwitchSmartQualityPlayMiddlewareAction(
                    SmartQualityStatus.SwitchFrom.Common
                )
            )
        }
    }
}

/**
 * A missing or non-numeric CMS value becomes -1, so only a positive value is written; for example
 * "3000" sets the key to "3000", while "0" or "abc" writes nothing and leaves any earlier value in
 * params as it was.
 */
fun addSmoothSwitchConfig(params: MutableMap<String, String>){
    val maxDurationMs = CMSService.getParamConfig(
        "cms_player_apollo_smooth_maxdur",
        null,
    )?.toIntOrNull() ?: -1

    // 仅在配置为正数时写入
    if (maxDurationMs > 0) {
        params["rw.instance.smooth_switch_max_dur_ms"] = maxDurationMs.toString()
    }
}

/**
 * Only entries with a non-empty name that pass isNormalResolution are counted. For example, [720P
 * transcoding, 1080P done] gives has_untranscoded_quality "1" and quality_transcode_list
 * "720P:1@1080P:0"; a null or empty list gives "0" and "".
 */
private fun buildResolutionStats(videoList: List<Resolution>?): Map<String, String> {
    val normalList = (videoList ?: emptyList()).filter {
        !it.name.isNullOrEmpty() && it.isNormalResolution()
    }
    val hasUntranscoded = normalList.any { it.transStatus == "transcoding" }
    val qualityList = normalList.joinToString("@") {
        "${it.name}:${if (it.transStatus == "transcoding") "1" else "0"}"
    }
    return mapOf(
        "has_untranscoded_quality" to if (hasUntranscoded) "1" else "0",
        "quality_transcode_list" to qualityList,
    )
}

/**
 * A null target reports an empty quality, but the transcoding stats are still taken from the
 * current play info list.
 */
fun trackResolutionStart(store: Store<CloudPlayerItemState>, target: Resolution?) {
    val reportParams = mutableMapOf<String, String>()
    reportParams["quality"] = target?.statName ?: ""
    reportParams.putAll(buildResolutionStats(store.stateFlow.value.playInfo?.videoList))
    store.postEffect(PlayerIntent.ReportEvent("videotool_start_resolution", reportParams.toMap()))
}

/**
 * Reports a resolution change during playback; is_auto is always "1" here, whatever changeType
 * says.
 */
fun trackPlayingResolutionChange(
    store: Store<CloudPlayerItemState>,
    beforeResolution: Resolution?,
    afterResolution: Resolution?,
    changeType: String,
    changeResult: String = "success",
    errorMsg: String = "",
    smartSelectFrom: String = "",
) {
    val reportParams = mutableMapOf<String, String>()
    reportParams["quality"] = afterResolution?.statName ?: ""
    reportParams["is_auto"] = "1"
    reportParams["change_type"] = changeType
    reportParams["before_quality"] = beforeResolution?.statName ?: ""
    reportParams["after_quality"] = afterResolution?.statName ?: ""
    // A missing resolution counts as definition 0, which suppresses the direction below.
    val beforeDefinition = beforeResolution?.statDefinition() ?: 0
    val afterDefinition = afterResolution?.statDefinition() ?: 0
    // Direction is reported only when both definitions are positive and differ; for example before
    // 720 and after 1080 gives "up", 1080 to 720 gives "down", and equal values or any 0 give "".
    reportParams["quality_goto"] = if (
        beforeDefinition > 0 &&
        afterDefinition > 0 &&
        beforeDefinition != afterDefinition
    ) {
        if (afterDefinition > beforeDefinition) "up" else "down"
    } else ""
    reportParams["change_result"] = changeResult
    reportParams["error_msg"] = errorMsg
    reportParams["smart_select_from"] = smartSelectFrom
    reportParams.putAll(buildResolutionStats(store.stateFlow.value.playInfo?.videoList))
    store.postEffect(PlayerIntent.ReportEvent("videotool_playing_resolution", reportParams.toMap()))
}

/**
 * Reports a request for a smart-quality placeholder; smart_enabled and placeholder_enable are read
 * from state and settings at call time, not passed in.
 */
fun trackSmartQualityPlaceholderRequest(
    store: Store<CloudPlayerItemState>,
    id: String,
    targetName: String,
    reason: String,
    result: String,
    targetResolution: Resolution? = null,
    extraParams: Map<String, String> = emptyMap(),
) {
    val reportParams = mutableMapOf<String, String>()
    reportParams["id"] = id
    reportParams["quality"] = targetName
    reportParams["reason"] = reason
    reportParams["result"] = result
    reportParams["smart_enabled"] = if (store.stateFlow.value.smartQualityState.isEnabled) "1" else "0"
    reportParams["placeholder_enable"] =
        if (PlayerSettings.isAudioPanelFlagCached()) "1" else "0"
    reportParams["target_name"] = targetResolution?.name ?: ""
    reportParams["target_quality"] =
        SmartResolutionPicker.toPixelHeight(targetResolution?.name)
    reportParams["target_trans_status"] = targetResolution?.transStatus ?: ""
    reportParams["target_has_url"] =
        if (targetResolution?.videoInfo?.url?.isNotEmpty() == true) "1" else "0"
    reportParams.putAll(buildResolutionStats(store.stateFlow.value.playInfo?.videoList))
    // extraParams are added last, so a caller's key replaces any key of the same name set above,
    // including the shared resolution stats.
    reportParams.putAll(extraParams)
    store.postEffect(
        PlayerIntent.ReportEvent("videotool_smart_quality_placeholder_request", reportParams.toMap())
    )
}

/**
 * Reports how a SMART_POLLING run ended; it is called once on cancel and once on normal loop exit,
 * never for other polling types.
 */
private fun trackSmartPollingResult(
    store: Store<CloudPlayerItemState>,
    target: Resolution,
    result: String,
    pollCount: Int,
    pollDurationMs: Long,
    pollInterval: Int,
    maxPollCount: Int,
    supportM3u8Qv: Boolean,
    finalResolution: Resolution?,
    errorMsg: String = "",
) {
    val reportParams = mutableMapOf<String, String>()
    reportParams["target_name"] = target.name ?: ""
    reportParams["target_quality"] =
        SmartResolutionPicker.toPixelHeight(target.name)
    reportParams["polling_type"] = VideoPollingType.SMART_POLLING.description
    reportParams["poll_result"] = result
    reportParams["poll_count"] = pollCount.toString()
    reportParams["poll_duration_ms"] = pollDurationMs.toString()
    reportParams["poll_interval_s"] = pollInterval.toString()
    reportParams["max_poll_count"] = maxPollCount.toString()
    reportParams["support_m3u8_qv"] = if (supportM3u8Qv) "1" else "0"
    reportParams["target_has_url"] =
        if (finalResolution?.videoInfo?.url?.isNotEmpty() == true) "1" else "0"
    // Prefers the refreshed resolution's status, then the status the target had when polling
    // began, then "".
    reportParams["target_trans_status"] = finalResolution?.transStatus ?: target.transStatus ?: ""
    reportParams["error_msg"] = errorMsg
    reportParams.putAll(buildResolutionStats(store.stateFlow.value.playInfo?.videoList))
    store.postEffect(
        PlayerIntent.ReportEvent("videotool_smart_quality_transcode_polling_result", reportParams.toMap())
    )
}

/**
 * The effect is emitted before the reducer runs so that previousResolution still holds the
 * outgoing resolution; once ResolutionReducer is dispatched, currentResolution becomes the new one
 * and any pending smooth switch is cleared.
 */
suspend fun dispatchResolutionSwitchSuccess(
    store: Store<CloudPlayerItemState>,
    resolution: Resolution,
    isAutoByPanel: Boolean,
) {

    store.emitEffect(
        PlayerIntent.OnResolutionSwitchSuccess(
            resolution = resolution,
            previousResolution = store.stateFlow.value.currentResolution?.clone(),
            silent = isAutoByPanel,
        )
    )

    store.dispatch(
        ResolutionReducer(
            resolution = resolution,
            pendingSmoothSwitch = null
        )
    )
}

/**
 * Returns the refreshed resolution only when it may be played and already has a URL. It returns
 * null in three cases: no resolution with the target name is found after the refresh, the
 * resolution is playable but has no URL (polling is started instead), or it is not playable (a pay
 * dialog is shown whose finish action retries playback with that resolution).
 */
suspend fun triggerTranscodeAndPollingGet(
    target: Resolution,
    store: Store<CloudPlayerItemState>,
): Resolution? {
    val latestResolution = refreshAndFindResolution(store, target.name) ?: return null
    val right = latestResolution.right
    // Playable means accessAble, or a right of "free_limit" or "raw_coupon", or any right that
    // isTrialRight accepts.
    val canPlay =
        latestResolution.accessAble || right == "free_limit" || right == "raw_coupon" || isTrialRight(
            right
        )

    if (canPlay) {
        if (!latestResolution.videoInfo?.url.isNullOrEmpty()) {
            return latestResolution
        } else {
            startResolutionPolling(store, target, VideoPollingType.RESOLUTION_POLLING)
            return null
        }
    } else {
        store.emitEffect(
            PlayerIntent.OnShowPayDialog(
                scene = ShowPayDialogScene.RESOLUTION_SWITCH_CHANGE,
                extra = latestResolution,
                finishAction = PlayResolutionMiddleware(latestResolution)
            )
        )
        return null
    }
}

suspend fun updateSmartAdaptiveInfo(store: Store<CloudPlayerItemState>) {
    // The whole update is skipped unless the cached audio-panel flag is set.
    if (!PlayerSettings.isAudioPanelFlagCached()) return

    // Dolby counts as open only when the intelligent Dolby effect is chosen and a Dolby audio URL
    // is present; in that case audio is left out of the stream JSON below.
    val isDolbyOpen =
        store.stateFlow.value.audioState.audioEffect == AudioEffect.INTELLIGENT_DOLBY
                && store.stateFlow.value.audioState.dolbyAudio?.audioInfo?.url != null
    val streams = SmartResolutionPicker.buildSmartStreams(store.stateFlow.value.playInfo?.videoList)
    //跳过非必要更新
    if (streams.isEmpty()) {
        Logger2.d("SmartQualityTranscode", "update adaptive info skipped, streams empty")
        return
    }
    val streamsDesc = SmartResolutionPicker.streamsToString(streams)
    val placeholderCount = streams.count { it.placeholder }
    Logger2.d(
        "SmartQualityTranscode",
        "update adaptive info, streams=$streamsDesc, placeholderCount=$placeholderCount, includeAudio=${!isDolbyOpen}"
    )

    // The stream list is passed to the player as an Apollo option, so it takes effect only through
    // whoever consumes this effect.
    store.emitEffect(
        PlayerIntent.SetApolloOption(
            key = "rw.instance.adaptive_stream_info",
            value = SmartResolutionPicker.streamsToJson(streams, !isDolbyOpen)
        )
    )
}

/**
 * Fills in a local play-history fallback only when play info exists and the server gave no
 * positive last position; for example lastPosition 0 or a missing lastPlayInfo triggers the
 * lookup, while 42 returns at once.
 */
private suspend fun updateLocalPlayHistoryFallback(
    store: Store<CloudPlayerItemState>,
) {
    val playInfo = store.stateFlow.value.playInfo ?: return
    if ((playInfo.lastPlayInfo?.lastPosition ?: 0) > 0) return
    val mergedLastPlayInfo = getLastPlayInfoWithLocalFallback(
        fileId = store.stateFlow.value.fid,
        lastPlayInfo = playInfo.lastPlayInfo,
    )
    // Skips the dispatch when the merged record equals the current one, so state is only patched
    // when the fallback changed something.
    if (mergedLastPlayInfo == playInfo.lastPlayInfo) return
    store.dispatch(
        PlayerItemPatch(
            playInfo = playInfo.copy(
                lastPlayInfo = mergedLastPlayInfo,
            )
        )
    )
}

/**
 * Order matters: the previous active job is cancelled and the state reset before the new job is
 * launched and recorded, so at most one job is on record per item.
 */
private fun startResolutionPolling(
    store: Store<CloudPlayerItemState>,
    target: Resolution,
    type: VideoPollingType,
): Job {
    store.stateFlow.value.resolutionPollingJob?.takeIf { it.isActive }?.cancel()
    resetResolutionPollingState(store)

    VideoPollingStat.track(type, target, store.stateFlow.value)

    val transPoll = store.stateFlow.value.playInfo?.resolutionPollInfo?.get(target.name)
    // A missing or non-positive tqGap falls back to 5, and the value is used as seconds between
    // polls.
    val pollInterval = (transPoll?.tqGap?.takeIf { it > 0 } ?: 5)

    // 统计：开始拉取转码任务
    CloudVideoTranscodingTrace.get().trackEvent(
        pointName = "video_polling_get_transcode_start",
        otherParams = mapOf(
            "dim_7" to
                    if (transPoll?.supportM3u8Qv == true) "1" else "0"
        ),
        single = true,
    )

    val pollInfo =
        "start type=$type, target=${target.name}, interval=${pollInterval}s, supportM3u8=${transPoll?.supportM3u8Qv}"
    Logger2.d(
        "ResolutionPolling",
        pollInfo
    )

    // Each pass waits first and then polls, so the first request goes out one interval after the
    // start.
    val pollingJob = store.scope.launch {
        val pollingStartTimestamp = currentClock().currentTimeMillis()
        // The poll limit depends on m3u8 support; for example tqGap 3 with support allows up to 60
        // polls, about 180 s, and the default 5 s without support allows 10 polls, about 50 s.
        val maxPollCount = if (transPoll?.supportM3u8Qv == true) 60 else 10
        var count = 0
        var finalResolution: Resolution? = null
        while (isActive && count < maxPollCount) {
            try {
                delay(pollInterval * 1000L)
                count++
                Logger2.d(
                    "ResolutionPolling",
                    "poll type=$type, target=${target.name}, count=$count"
                )
                // Refreshes with needResolution set while keeping the current resolution;
                // updateList keeps its default of true, so an empty list during polling still sets
                // a video error.
                updatePlayInfo(
                    store = store,
                    request = VelteFenRequest(
                        store.stateFlow.value.fid,
                        "",
                        VideoServiceDelegate.getUserId(),
                        needResolution = true,
                    ),
                    updateCurrentResolution = false,
                )
                val latestResolution = store.stateFlow.value.playInfo?.videoList?.firstOrNull {
                    it.name == target.name
                }
                // Success means the resolution with the target name now has a non-empty URL; the
                // loop stops and no more requests are sent.
                if (latestResolution != null && !latestResolution.videoInfo?.url.isNullOrEmpty()) {
                    Logger2.d(
                        "ResolutionPolling",
                        "success type=$type, target=${target.name}, status=${latestResolution.transStatus}, count=$count",
                    )
                    break
                }
            } catch (error: Exception) {
                // Cancellation is reported for smart polling and then rethrown, so the code after
                // the loop (state reset and final report) does not run for a cancelled job.
                if (error is CancellationException) {
                    Logger2.d(
                        "ResolutionPolling",
                        "cancel type=$type, target=${target.name}, count=$count",
                    )
                    if (type == VideoPollingType.SMART_POLLING) {
                        finalResolution = store.stateFlow.value.playInfo?.videoList?.firstOrNull {
                            it.name == target.name
                        }
                        trackSmartPollingResult(
                            store = store,
                            target = target,
                            result = "cancel",
                            pollCount = count,
                            pollDurationMs = currentClock().currentTimeMillis() - pollingStartTimestamp,
                            pollInterval = pollInterval,
                            maxPollCount = maxPollCount,
                            supportM3u8Qv = transPoll?.supportM3u8Qv == true,
                            finalResolution = finalResolution,
                            errorMsg = error.message ?: "",
                        )
                    }
                    throw error
                }
                // Any other exception is only logged, and the loop goes on to the next pass; a
                // failed pass still counts toward maxPollCount once count has been incremented.
                Logger2.e("ResolutionPolling","轮询出错：${error.message}")
            }
        }
        // Re-read after the loop so the final report reflects the latest list, whether the loop
        // ended by success or by reaching the limit.
        finalResolution = store.stateFlow.value.playInfo?.videoList?.firstOrNull {
            it.name == target.name
        }
        if (count >= maxPollCount) {
            Logger2.w(
                "ResolutionPolling",
                "max count reached type=$type, target=${target.name}, count=$count",
            )
        }

        // The state is reset only if this coroutine is still the recorded job, so an older job
        // that finishes does not erase a newer poll started by another call.
        if (store.stateFlow.value.resolutionPollingJob == this.coroutineContext[Job]) {
            resetResolutionPollingState(store)
        }

        // 统计：轮询结束
        CloudVideoTranscodingTrace.get().report(
            params = mapOf(
                "dim_5" to "1",
                "dim_6" to count.toString(),
                "dim_7" to
                        if (transPoll?.supportM3u8Qv == true) "1" else "0",
                "indavg_1" to (pollInterval * count).toString(),
            ),
            success = !finalResolution?.videoInfo?.url.isNullOrEmpty(),
        )
        // 统计：智能轮询结果
        if (type == VideoPollingType.SMART_POLLING) {
            // "timeout" covers every normal exit without a URL, including hitting maxPollCount.
            trackSmartPollingResult(
                store = store,
                target = target,
                result = if (!finalResolution?.videoInfo?.url.isNullOrEmpty()) {
                    "success"
                } else {
                    "timeout"
                },
                pollCount = count,
                pollDurationMs = currentClock().currentTimeMillis() - pollingStartTimestamp,
                pollInterval = pollInterval,
                maxPollCount = maxPollCount,
                supportM3u8Qv = transPoll?.supportM3u8Qv == true,
                finalResolution = finalResolution,
            )
        }
    }

    // The job is recorded after launch; it is the same Job that the identity check above compares
    // against.
    store.dispatch(
        SetPollingReducer(
            job = pollingJob,
            target = target.name,
            type = type,
        )
    )
    return pollingJob
}

/**
 * Fetches play info for one named resolution using its right, and on a URL applies it and starts
 * playback of it; a transcoding or failed status only shows a toast and leaves the error state
 * untouched.
 */
suspend fun refreshResolutionList(
    resolution: Resolution,
    store: Store<CloudPlayerItemState>
) {
    val request = VelteFenRequest(
        store.stateFlow.value.fid,
        resolution.name ?: "",
        VideoServiceDelegate.getUserId(),
        resolution.right ?: "",
    )
    val updateInfoResult =
        CloudPlayerRepository.getPlayInfo(request.toParams())

    // Stays -1 on the success path; only the failure branch replaces it with the exception's code.
    var errorCode = -1
    if (updateInfoResult.isSuccess) {
        val updateInfo = updateInfoResult.getOrNull()

        val newResolution = updateInfo?.videoList?.find { it.name == resolution.name }

        if (newResolution != null) {
            if (!newResolution.videoInfo?.url.isNullOrEmpty()) {
                //更新影碟播放信息
                store.dispatch(
                    PlayerItemPatch(
                        playInfo = updateInfo,
                        currentResolution = newResolution,
                        videoError = false,
                        videoErrorCode = -1,
                        videoErrorMsg = "",
                    )
                )
                //如果智能清晰度开关打开，需要关闭智能清晰度
                if (store.stateFlow.value.smartQualityState.isEnabled) {
                    // Both the stored setting and the item's store state are turned off, so smart
                    // quality stays off for later items too.
                    PlayerSettings.setSmartQualityOpen(false)
                    store.disableSmartQuality()
                }
                DolbyQualityPrefs.updateDolbyQualityForResolution(
                    store.stateFlow.value.uniqueId,
                    newResolution
                )

                store.dispatch(
                    ItemHandleSwitchResolutionPlayMiddlewareAction(
                        resolution = newResolution,
                    )
                )
                return
            }

            if (newResolution.transStatus == "transcoding") {
                store.emitEffect(
                    PlayerIntent.OnShowToast("视频转码中...")
                )
                return
            } else if (newResolution.transStatus == "fail") {
                store.emitEffect(
                    PlayerIntent.OnShowToast("视频转码失败...")
                )
                return
            }
        }

        // Reached when no resolution with that name came back, or it has no URL and a status other
        // than "transcoding" or "fail".
        store.dispatch(
            PlayerItemPatch(
                videoError = true,
                videoErrorType = 0,
                videoErrorCode = errorCode,
                videoErrorMsg = "视频地址获取失败",
            )
        )

        store.emitEffect(
            PlayerIntent.OnShowToast("视频地址获取失败...")
        )

    } else {
        val exception = updateInfoResult.exceptionOrNull()
        if (exception != null) {
            errorCode = (exception as ResultException).code
            // Code 22001 only shows its toast and returns, without marking a video error.
            if (errorCode == 22001) {
                store.emitEffect(
                    PlayerIntent.OnShowToast("文件违规，根据相关法律法规已屏蔽"))
                return
            }
        }

        store.dispatch(
            PlayerItemPatch(
                videoError = true,
                videoErrorType = 0,
                videoErrorCode = errorCode,
                videoErrorMsg = "视频地址获取失败",
            )
        )

        store.emitEffect(
            PlayerIntent.OnShowToast("视频地址获取失败...")
        )

    }
}

/**
 * Refreshes the full resolution list while keeping the current resolution, then looks the name up
 * in state. If the refresh failed or was discarded, the previous or locally bootstrapped list is
 * searched instead, so a stale entry can be returned.
 */
private suspend fun refreshAndFindResolution(
    store: Store<CloudPlayerItemState>,
    resolutionName: String?,
): Resolution? {
    val request = VelteFenRequest(
        store.stateFlow.value.fid,
        "",
        VideoServiceDelegate.getUserId(),
        needResolution = true,
    )
    updatePlayInfo(
        store = store,
        request = request,
        updateCurrentResolution = false,
    )
    return store.stateFlow.value.playInfo?.videoList?.firstOrNull {
        it.name == resolutionName
    }
}

/**
 * Returns true only when the fetch succeeded and was applied; a discarded result or a successful
 * fetch with a null response returns false. updateList controls whether an empty result raises a
 * video error, updateCurrentResolution whether the playing resolution is chosen again, and
 * useCache whether an active study-activity trial resolution is kept in the new list.
 */
suspend fun updatePlayInfo(
    store: Store<CloudPlayerItemState>,
    updateList: Boolean = true,
    request: VelteFenRequest? = null,
    updateCurrentResolution: Boolean = true,
    useCache: Boolean = false,
): Boolean {
    // 先展示本地已知的清晰度列表，网络数据返回后再覆盖。
    val bootstrapResolutionList = ResolutionUtil.findLocalResolutionList(
        fsId = store.stateFlow.value.fid,
        path = store.stateFlow.value.playInfo?.localFilePath,
        md5 = store.stateFlow.value.fileModel?.size,
    )
    // The first local entry becomes the default name, and a fresh PlayInfo is created if the item
    // has none yet.
    if (bootstrapResolutionList.isNotEmpty()) {
        store.dispatch(
            PlayerItemPatch(
                playInfo = store.stateFlow.value.playInfo?.copy(
                    defaultResolutionName = bootstrapResolutionList[0].name,
                    videoList = bootstrapResolutionList,
                ) ?: PlayInfo(
                    defaultResolutionName = bootstrapResolutionList[0].name,
                    videoList = bootstrapResolutionList,
                )
            )
        )
    }

    val playRequest = request ?: VelteFenRequest(
        store.stateFlow.value.fid,
        "",
        VideoServiceDelegate.getUserId(),
    )
    // Captured before the suspending fetch so the check below can tell whether the item changed
    // meanwhile.
    val requestFid = store.stateFlow.value.fid
    val requestUid = AccountHolder.getUid()
    val updateInfoResult = CloudPlayerRepository.getPlayInfoData(
        request = playRequest.toParams(),
    )

    // 等待请求期间文件或用户已切换时，丢弃过期的结果
    if (store.stateFlow.value.fid != requestFid || AccountHolder.getUid() != requestUid) {
        return false
    }

    if (updateInfoResult.isSuccess) {
        val updateInfoResponse = updateInfoResult.getOrNull()
        // This path returns before the failure fallback and the empty-list check below, so the
        // only error it can set is the one here.
        if (updateInfoResponse == null) {
            // 远程数据为空且本地列表也为空：视为获取失败
            if (bootstrapResolutionList.isEmpty() && updateList) {
                store.dispatch(
                    PlayerItemPatch(
                        videoError = true,
                        videoErrorType = 0,
                        videoErrorCode = -1,
                        videoErrorMsg = "",
                    )
                )
            }
            return false
        }

        val updateInfo = updateInfoResponse.playInfo
        // 更新杜比音效参数
        var audioState = store.stateFlow.value.audioState.copy(
            dolbyAudio = null,
        )
        for (item in updateInfo.audioList) {
            if(item.type == VideoConstant.DOLBY_TYPE){
                audioState = audioState.copy(
                    dolbyAudio = item,
                )
            }
        }

        // 服务端播放记录有进度时优先使用，否则沿用当前的播放记录
        val updateLastPlayInfo = updateInfo.lastPlayInfo?.copy(
            time = (updateInfo.lastPlayInfo?.time ?: 0) * 1000
        )
        val mergedLastPlayInfo = updateLastPlayInfo?.takeIf { it.lastPosition > 0 }
            ?: store.stateFlow.value.playInfo?.lastPlayInfo

        //更新lastPlayInfo
        val finalLastPlayInfo = getLastPlayInfoWithLocalFallback(
            fileId = store.stateFlow.value.fid,
            lastPlayInfo = mergedLastPlayInfo,
        )

        val currentFileModel = store.currentState().fileModel
        // A patch is built only for an existing file model that lacks a size or a name; present
        // fields are kept and only missing ones are filled from the response, otherwise null is
        // passed.
        val updateFileModel =
            if ((currentFileModel?.size == null || currentFileModel.fileName.isNullOrEmpty()) && currentFileModel != null) {
                currentFileModel.copy(
                    fileName = if (!currentFileModel.fileName.isNullOrEmpty()) currentFileModel.fileName else updateInfoResponse.fileName,
                    size = currentFileModel.size ?: updateInfoResponse.videoSize,
                )
            } else {
                null
            }

        // 更新影碟列表
        val localResolutionList = ResolutionUtil.findLocalResolutionList(
            fsId = store.stateFlow.value.fid,
            path = store.stateFlow.value.playInfo?.localFilePath,
            md5 = store.stateFlow.value.fileModel?.size,
        ).toMutableList()
        // 需要修正本地清晰度时，移除 local 项
        if (store.stateFlow.value.correctLocalResolution) {
            val localIndex = localResolutionList.indexOfFirst { it.name == "local" }
            if (localIndex >= 0) {
                localResolutionList.removeAt(localIndex)
            }
        }
        val mergedResolutionList = ResolutionUtil.mergeResolutions(
            localList = localResolutionList,
            remoteList = updateInfo.videoList,
        )
        // The saved result, not the raw merge, feeds the rest of the update.
        val saved = ResolutionUtil.saveResolutions(
            fid = store.stateFlow.value.fid,
            resolutions = mergedResolutionList,
            tag = "updatePlayInfo",
        )
        // 试看中的当前清晰度保留在列表里
        val resolutionList = if (useCache) {
            val trialState = store.stateFlow.value.resolutionTrialState
            val trialRight = trialState.trialRight
            val currentResolution = store.stateFlow.value.currentResolution
            val preserved = if (
                currentResolution != null &&
                trialState.trialStatus() is TrialStatus.Active &&
                isStudyActivityTrialRight(trialRight) &&
                currentResolution.name == trialState.targetName &&
                currentResolution.accessAble &&
                !currentResolution.videoInfo?.url.isNullOrEmpty()
            ) {
                currentResolution
            } else {
                null
            }
            if (preserved != null) {
                saved.map { resolution ->
                    if (resolution.name == preserved.name) preserved else resolution
                }
            } else {
                saved
            }
        } else {
            saved
        }

        // The previous default name is kept only if it names a local video in the new list; for
        // example a kept default "local" that is still a local entry survives, while any other
        // name yields the server's default.
        val defaultResolutionName = (
            store.stateFlow.value.playInfo?.defaultResolutionName
                ?.takeIf { name ->
                    resolutionList.any { resolution ->
                        resolution.name == name && resolution.isLocalVideo
                    }
                }
                ?: updateInfo.defaultResolutionName
        )

        // 更新默认清晰度
        val newResolution = updateInfo.copy(
            defaultResolutionName = defaultResolutionName,
            videoList = resolutionList,
        )
        // 更新当前清晰度：
        val currentResolution = if (updateCurrentResolution) {
            val trialStatus = store.stateFlow.value.resolutionTrialState.trialStatus()
            findCurrentResolution(
                videoList = newResolution.videoList,
                defaultResolutionName = newResolution.defaultResolutionName,
                trialResolutionName = (trialStatus as? TrialStatus.Active)?.resolutionName(),
            )
        } else {
            store.stateFlow.value.currentResolution
        }

        // Play info, resolution, file model, audio and cleared error are applied in one patch, so
        // observers never see a partial update.
        store.dispatch(
            PlayerItemPatch(
                playInfo = newResolution.copy(lastPlayInfo = finalLastPlayInfo),
                currentResolution = currentResolution,
                fileModel = updateFileModel,
                audioState = audioState,
                videoError = false,
                videoErrorType = -1,
                videoErrorCode = 0,
                videoErrorMsg = "",
                isRefreshPlayUrl = false,
            )
        )
    }

    // 请求失败时回退到本地播放记录
    if (updateInfoResult.isFailure) {
        // Runs only after a real fetch failure, since discarded and null-response paths have
        // already returned.
        updateLocalPlayHistoryFallback(store)
    }

    // 如果获取到数据为空，则展示获取失败的错误
    val playInfo = store.stateFlow.value.playInfo
    // Checked after both success and failure, so a successful response whose merged list is empty
    // still raises an error when updateList is true.
    if (playInfo?.videoList.isNullOrEmpty() && updateList) {
        val exception = updateInfoResult.exceptionOrNull() as? ResultException
        //地址获取等待重试状态
        if (exception != null && exception.code == 21002) {
            val patch = PlayerItemPatch(
                videoError = true,
                videoErrorType = 0,
                videoErrorCode = exception.code,
                videoErrorMsg = "",
                videoPollingGetTqGap = exception.tqGap,
                videoSupportM3u8Qv = exception.supportM3u8Qv,
            )
            store.dispatch(patch)
        } else {
            val patch = PlayerItemPatch(
                videoError = true,
                videoErrorType = 0,
                videoErrorCode = exception?.code ?: -1,
                videoErrorMsg = "",
            )
            store.dispatch(patch)
        }
    }
    return updateInfoResult.isSuccess
}

/**
 * An empty or missing trial name is ignored, as is one not in the list; for example list [480P,
 * 720P], trial "1080P" and default "720P" give 720P, and null is returned when neither name
 * matches.
 */
fun findCurrentResolution(
    videoList: List<Resolution>,
    defaultResolutionName: String?,
    trialResolutionName: String?,
): Resolution? {
    val trialResolution = trialResolutionName
        ?.takeIf { it.isNotEmpty() }
        ?.let { name -> videoList.firstOrNull { it.name == name } }
    return trialResolution ?: videoList.firstOrNull { it.name == defaultResolutionName }
}
