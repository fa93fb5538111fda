/*
 * Handles a request to switch the playback resolution of a cloud-drive video item. call first runs
 * a fixed chain of checks (network, transcoding, Dolby Vision support, AI and ordinary
 * permissions, playable URL); any check can show a toast or pay dialog and stop the switch. When
 * all pass, it stores the Dolby quality preference and runs switchResolutionFlow. That flow
 * chooses one of three paths: a direct switch when the URL equals the one playing, overwriting a
 * pending smooth switch's target, or a full smooth switch. A smooth switch encodes player options
 * into a URL, records a PendingSmoothSwitch in state and hands the URL to the player as a
 * SetApolloOption effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.control.CloudPlayerControls
import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.net.NetworkChecker
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.bririlin.kmp.kmp_clouddrive.video.SmartQualityPlayerOptions
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingSmoothSwitch
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ResolutionApplyFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.SmoothSwitchFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.SystemSeekType
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.util.DolbyQualityPrefs
import com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import logging.LogLevel2

/**
 * 切换画质 Middleware
 */
class ItemSwitchResolutionMiddlewareAction(
    private val resolution: Resolution,
    private val from: SmoothSwitchFrom = SmoothSwitchFrom.USER
) : Middleware<CloudPlayerItemState> {
    /**
     * Silent switches, as flagged by the SmoothSwitchFrom, skip both the auto-quality reset in
     * call and the "switching" hint in switchResolutionFlow.
     */
    private fun isSilent() = from.silent


    /**
     * The checks may replace the requested resolution, since a transcoding resolution is swapped
     * for the one returned by polling, so every step after the check uses finalResolution from
     * Proceed.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val result = preResolutionChangeCheck(resolution, store)
        // Any result other than Proceed means a check already showed its own feedback, so nothing
        // else is done.
        if (result !is MiddlewareResult.Proceed) return
        val finalResolution = result.resolution
        val currentState = store.stateFlow.value
        DolbyQualityPrefs.updateDolbyQualityForResolution(currentState.uniqueId, finalResolution)
        // A manual, non-silent request for a resolution that is not Dolby Vision turns global auto
        // quality off; Dolby Vision or silent requests leave the setting as it is.
        if (!resolution.isDolbyVision && !isSilent()) {
            PlayerSettings.setQualityAuto(false)
        }
        switchResolutionFlow(finalResolution, store)
    }

    /**
     * Builds the smooth-switch option map from the target resolution and current state, encodes it
     * into a URL, stores the pending switch and triggers the player, then reports the start.
     */
    private suspend fun handleSmoothSwitchResolution(
        resolution: Resolution,
        store: Store<CloudPlayerItemState>
    ) {
        // 切 DV 档前先退出播放器
        if (resolution.isDolbyVision) {
            // For a Dolby Vision target the ExitPlayer effect is emitted before any options are
            // built.
            store.emitEffect(PlayerIntent.ExitPlayer)
        }

        val state = store.stateFlow.value

        // 埋点参数
        configParams.clear()
        // Report parameters are cleared and refilled on every smooth switch; switch_interrupt is
        // "1" when another smooth switch was still pending, for example a second tap before the
        // first switch finished.
        configParams["video_url"] = state.playUrl.orEmpty()
        configParams["resolution"] = state.currentResolution?.name.orEmpty()
        configParams["switch_url"] = resolution.videoInfo?.url.orEmpty()
        configParams["switch_resolution"] = resolution.name.orEmpty()
        configParams["switch_interrupt"] = (state.pendingSmoothResolution != null).let { if (it) "1" else "0" }

        // Collects rw.instance.* keys that buildUrl later encodes together with the video URL.
        val smoothConfig = mutableMapOf<String, String>()

        // Dolby Native 音频分离
        var audioUrl = resolution.videoInfo?.audioUrl ?: ""
        // A separate audio track is written to the config only when the video info carries a
        // non-empty audio URL.
        var setAudioUrl = audioUrl.isNotEmpty()
        // With Intelligent Dolby selected and a Dolby audio URL present, the state is patched with
        // dolbyFallback = true and setAudioUrl is forced false, so no separate audio keys are
        // written.
        if (state.audioState.dolbyAudio?.audioInfo?.url != null &&
            state.audioState.audioEffect == AudioEffect.INTELLIGENT_DOLBY
        ) {
            // The non-null assertions rely on the url check in the condition, which reads the same
            // state snapshot.
            audioUrl = state.audioState.dolbyAudio!!.audioInfo!!.url!!
            store.dispatch(PlayerItemPatch(audioState = state.audioState.copy(dolbyFallback = true)))
            setAudioUrl = false
        }

        // Apollo 缓存参数
        val apolloParam = resolution.apolloParam
        // Apollo cache parameters are used only when present and available; otherwise the cache
        // key is derived from the video URL, or from an empty string when there is none.
        if (apolloParam != null && apolloParam.isAvailable) {
            smoothConfig["rw.instance.cache_key"] = apolloParam.recordId.toString()
            smoothConfig["rw.instance.dl_segment_size"] = apolloParam.segmentSize.toString()
            smoothConfig["rw.instance.playdl_multi_segment_strategy"] = apolloParam.segmentStrategy.toString()
        } else {
            smoothConfig["rw.instance.cache_key"] = VideoServiceDelegate.instance.getCacheKey(resolution.videoInfo?.url ?: "")
        }

        // Moov 信息
        val videoInfo = resolution.videoInfo
        // Moov prefetch hints are skipped for hlsType "fmp4_av", and each key is written only when
        // its value is non-null; sizes are converted through Long, so a fractional size loses its
        // fraction.
        if (videoInfo != null && videoInfo.hlsType != "fmp4_av") {
            videoInfo.moovSize?.let { smoothConfig["rw.instance.prefetched_moov_size"] = it.toLong().toString() }
            videoInfo.moovBehind?.let { smoothConfig["rw.instance.prefetched_moov_after_mdat"] = if (it) "1" else "0" }
            videoInfo.size?.let { smoothConfig["rw.instance.prefetched_main_file_size"] = it.toLong().toString() }
        }

        // 分离音轨
        if (setAudioUrl) {
            smoothConfig["rw.instance.set_audio_play_url"] = audioUrl
            // The audio cache key is derived from the same audio URL that is set for playback.
            smoothConfig["rw.instance.cache_key_audio"] = VideoServiceDelegate.instance.getCacheKey(audioUrl)
        }

        // App 自定义配置
        addSmoothSwitchConfig(smoothConfig)

        // Dolby
        smoothConfig["rw.instance.native_render"] =
            if (resolution.isDolbyVisionNativeRenderEnable) "1" else "0"
        // enable_dovi and dovi_profile follow the target: a Dolby Vision resolution whose info
        // gives profile 8 writes "8", a missing profile writes "0", and a non-Dolby Vision target
        // always writes "0".
        smoothConfig["rw.instance.enable_dovi"] =
            if (resolution.isDolbyVision) "1" else "0"
        if (resolution.isDolbyVision) {
            smoothConfig["rw.instance.dovi_profile"] =
                (resolution.videoInfo?.dolbyVision?.profile ?: 0).toString()
        } else {
            smoothConfig["rw.instance.dovi_profile"] = "0"
        }

        // HDR 渲染配置
        val hdrHelper = HdrRenderHelper
        // HDR options are merged last, so putAll overwrites any earlier key with the same name.
        smoothConfig.putAll(
            // Smart quality (HDR+) is not part of a plain resolution switch.
            SmartQualityPlayerOptions.buildOptions(
                enableNativeHdr = hdrHelper.canRenderHdr(store.stateFlow.value.playInfo?.meta, resolution.isLocalVideo),
                selectedState = false,
                hasDolby = resolution.isDolbyVision,
                isDolbyBlocked = false,
                isDolbyDetected = resolution.shouldDetectDolby || resolution.isDolbyVisionCompat,
                functionEnabled = false,
            )
        )

        // 构建 options → encode URL
        val videoService = VideoServiceDelegate.instance
        // The player URL combines the target video URL, options from the server cookie (empty when
        // playInfo has none) and the collected smoothConfig.
        val smoothSwitchUrlStr = videoService.buildUrl(
            resolution.videoInfo?.url ?: "",
            videoService.getOptionsFor(store.stateFlow.value.playInfo?.serverCookie ?: "", ),
            smoothConfig
        )

        // The debug logs around the dispatch and the effect record pendingSmoothResolution and the
        // stateFlow hash, which trace when the pending target appears in state.
        LogLevel2.DEBUG.log("CloudPlayerItemStore", "emitStateBefore${store.stateFlow.value.pendingSmoothResolution}sss${store.stateFlow.hashCode()}")

        // 更新 state.pendingSmoothResolution
        store.dispatch(PlayerItemPatch(pendingSmoothSwitch = PendingSmoothSwitch(resolution, from)))

        // The pending switch is patched into state before SetApolloOption is emitted, so the
        // target is already in state when the player receives the smooth-switch URL.
        LogLevel2.DEBUG.log("CloudPlayerItemStore", "emitState${store.stateFlow.value.pendingSmoothResolution}sss${store.stateFlow.hashCode()}")

        // 通过 SetApolloOption 触发平滑切换
        store.emitEffect(PlayerIntent.SetApolloOption("rw.instance.smooth_switch_video", smoothSwitchUrlStr))
        LogLevel2.DEBUG.log("CloudPlayerItemStore", "emitEffect${store.stateFlow.value.pendingSmoothResolution}sss${store.stateFlow.hashCode()}")
        // 埋点：记录切换开始时间戳
        lastSwitchTimestamp = Clock2.instance.now()
        // The start timestamp is taken right before the start event is posted with the parameters
        // gathered above.
        store.postEffect(PlayerIntent.ReportEvent("video_smooth_switch_start", configParams))
    }

    /**
     * 应用 HDR/DV 渲染的 Apollo option（直接切换分支用）。
     *
     * 直接切换路径不会构建平滑切换参数，需单独发 SetApolloOption。
     */
    private suspend fun applyHdrOptionOnDirectSwitch(
        resolution: Resolution,
        store: Store<CloudPlayerItemState>
    ) {
        val hdrHelper = HdrRenderHelper
        // Uses the same HDR option arguments as the smooth path, because a direct switch builds no
        // smooth-switch URL that could carry them.
        val config = SmartQualityPlayerOptions.buildOptions(
            enableNativeHdr = hdrHelper.canRenderHdr(store.stateFlow.value.playInfo?.meta, resolution.isLocalVideo),
            selectedState = false,
            hasDolby = resolution.isDolbyVision,
            isDolbyBlocked = false,
            isDolbyDetected = resolution.shouldDetectDolby || resolution.isDolbyVisionCompat,
            functionEnabled = false,
        )
        // Each option is sent to the player as its own SetApolloOption effect.
        for ((key, value) in config) {
            store.emitEffect(PlayerIntent.SetApolloOption(key, value))
        }
    }

    /**
     * Checks run in order and the first failing one emits its feedback and returns Blocked; only a
     * resolution that passes every check comes back inside Proceed.
     */
    private suspend fun preResolutionChangeCheck(
        resolution: Resolution,
        store: Store<CloudPlayerItemState>
    ): MiddlewareResult {
        // 1. 检查网络
        if (!NetworkChecker.instance.isConnected() && !resolution.isLocalVideo
        ) {
            // Offline playback of a non-local video is allowed only when the resolution has
            // available Apollo cache parameters; a null apolloParam counts as unavailable.
            if (resolution.apolloParam?.isAvailable != true
            ) {
                store.emitEffect(PlayerIntent.OnShowToast("网络异常，请稍后重试"))
                return MiddlewareResult.Blocked
            }
        }

        // 2. 检查转码状态
        val resolutionToSet = when (resolution.transStatus) {
            "transcoding" -> {
                // While transcoding, triggerTranscodeAndPollingGet supplies the replacement
                // resolution; a null result blocks with a "still transcoding" toast.
                val r = triggerTranscodeAndPollingGet(resolution, store)
                if (r == null) {
                    store.emitEffect(PlayerIntent.OnShowToast("该画质转码中，请稍后重试"))
                    return MiddlewareResult.Blocked
                }
                r
            }
            "fail" -> {
                // The status "fail" blocks; any other status, including null, keeps the resolution
                // as requested.
                store.emitEffect(PlayerIntent.OnShowToast("视频转码失败..."))
                return MiddlewareResult.Blocked
            }
            else -> resolution
        }

        // 3. 不支持 Dolby
        if (resolutionToSet.isDolbyVision)
            // Dolby Vision on a device that is not supported is blocked, except in compatibility
            // mode, which can still play.
            if (!VideoServiceDelegate.instance.isSupported()) {
                if (!resolutionToSet.isDolbyVisionCompat) { //兼容模式可以播放
                    store.emitEffect(PlayerIntent.OnShowToastHintView(ShowToastHintViewScene.NO_SUPPORT_DOLBY_VISION))
                    return MiddlewareResult.Blocked
                }
            }

        // 4. 是AI播放，无权限：续费弹窗或者试看
        if (resolutionToSet.isAI && !VideoServiceDelegate.instance.isVip() && !resolutionToSet.right.isTrialRight()
        ) {
            // An AI resolution with neither VIP nor a trial right opens the pay dialog, passing a
            // PlayResolutionMiddleware for the same resolution as finishAction.
            val scene = ShowPayDialogScene.RESOLUTION_SWITCH_CHANGE
            store.emitEffect(
                PlayerIntent.OnShowPayDialog(
                    scene = scene,
                    extra = resolutionToSet,
                    finishAction = PlayResolutionMiddleware(resolutionToSet)
                )
            )
            return MiddlewareResult.Blocked
        }

        // 5. 普通用户无权限：续费弹窗或者试看
        val right = resolutionToSet.right ?: ""
        // accessAble grants access outright; otherwise "free_limit" and "raw_coupon" pass, and any
        // other right, including a null one read as "", passes only if it is a trial right. For
        // example, accessAble false with right "raw_coupon" gives noPermission false.
        val noPermission = if (resolutionToSet.accessAble)
            false
        else
            when (right) {
                "free_limit", "raw_coupon" -> false
                else -> !right.isTrialRight()
            }

        if (noPermission) {
            store.emitEffect(
                PlayerIntent.OnShowPayDialog(
                    scene = ShowPayDialogScene.RESOLUTION_SWITCH_CHANGE,
                    extra = resolutionToSet,
                    finishAction = PlayResolutionMiddleware(resolutionToSet)
                )
            )
            return MiddlewareResult.Blocked
        }

        // 6. 无播放 URL
        if (resolutionToSet.videoInfo?.url.isNullOrEmpty()) {
            // A resolution without a playable URL triggers a refresh of the resolution list
            // instead of a switch.
            refreshResolutionList(resolutionToSet, store)
            return MiddlewareResult.Blocked
        }

        return MiddlewareResult.Proceed(resolutionToSet)
    }

    private suspend fun switchResolutionFlow(
        resolution: Resolution,
        store: Store<CloudPlayerItemState>
    ) {
        val state = store.stateFlow.value
        // Leaving an AI resolution for a non-AI one dismisses the play guide.
        if (state.currentResolution?.isAI == true && !resolution.isAI) {  //关闭AI时取消播放指引
            store.emitEffect(PlayerIntent.DismissPlayGuide)
        }
        // m3u8 档切换时重置智能杜比音效
        if (AudioEffect.INTELLIGENT_DOLBY == store.stateFlow.value.audioState.audioEffect && resolution.isFormatM3u8()) {
            // Switching to an m3u8 resolution resets Intelligent Dolby audio to INTELLIGENT_NONE.
            store.dispatch(
                PlayerItemPatch(
                    audioState = store.stateFlow.value.audioState.copy(audioEffect = AudioEffect.INTELLIGENT_NONE)
                )
            )
        }

        // Checked before resolutionFrom is overwritten with SWITCH below; for a pending trial
        // switch it waits for a seek to the current position without auto-play.
        if (store.stateFlow.value.pendingSmoothResolution != null && store.stateFlow.value.resolutionFrom == ResolutionApplyFrom.TRAIL_SWITCH) {
            // 试看切换时 seek 至当前位置
            store.dispatchSuspend(
                PlayerSeekAction(
                    seekPos = store.stateFlow.value.curPosition,
                    source = PlayerSeekSource.BySystem(SystemSeekType.RESOLUTION_TRIAL_SWITCH),
                    autoPlay = false
                )
            )
        }

        if (resolution.isAI) {
            store.emitEffect(PlayerIntent.RequestApplyAiResolutionAnimation(resolution))
            // The current resolution is cloned into lastAiOriginResolution before an AI switch.
            store.dispatch(PlayerItemPatch(lastAiOriginResolution = store.stateFlow.value.currentResolution?.clone()))
        } else {
            if (!isSilent())
                store.emitEffect(PlayerIntent.OnShowToastHintView(ShowToastHintViewScene.SWITCH_RESOLUTION_ING))
        }

        // Compares the target URL with the URL playing now, in the state read after the patches
        // above.
        val isSameUrl = resolution.videoInfo?.url == store.stateFlow.value.playUrl
        val isSameSmoothSwitchUrl =
            store.stateFlow.value.pendingSmoothResolution?.let { it.target.videoInfo?.url == store.stateFlow.value.playUrl } == true

        store.dispatch(PlayerItemPatch(resolutionFrom = ResolutionApplyFrom.SWITCH))

        // Example: with no pending switch and a different URL, the smooth path runs; with the same
        // URL, a direct switch is chosen by the AI and Dolby Vision flags.
        if (store.stateFlow.value.pendingSmoothResolution == null) {
            if (isSameUrl) {
                if (resolution.isAI) {
                    // AI from a Dolby Vision resolution turns smart quality off and restarts
                    // playback with SwitchResolutionPlay; otherwise HDR options are applied and AI
                    // is requested without animation.
                    if (store.stateFlow.value.currentResolution?.isDolbyVision == true) {
                        // 手动点击 AI：关闭智能画质
                        if (store.stateFlow.value.smartQualityState.isEnabled) {
                            PlayerSettings.setQualityAuto(false)
                            CloudPlayerControls.disableSmartQuality(store)
                        }
                        store.emitEffect(PlayerIntent.SwitchResolutionPlay(resolution, true))
                    } else {
                        // ✅ 直接切换路径 - 额外应用 HDR/DV 配置
                        applyHdrOptionOnDirectSwitch(resolution, store)
                        store.emitEffect(PlayerIntent.RequestApplyAiResolutionWithoutAnimation(resolution))
                    }
                } else {
                    // Only a switch in which neither resolution is Dolby Vision is finished in
                    // place; any Dolby Vision side turns smart quality off and goes through
                    // SwitchResolutionPlay.
                    if (!resolution.isDolbyVision && store.stateFlow.value.currentResolution?.isDolbyVision != true) {
                        // ✅ 直接切换路径 - 额外应用 HDR/DV 配置
                        applyHdrOptionOnDirectSwitch(resolution, store)
                        dispatchResolutionSwitchSuccess(store, resolution, isSilent())
                    } else {
                        // 手动切 DV：关闭智能画质
                        if (store.stateFlow.value.smartQualityState.isEnabled) {
                            PlayerSettings.setQualityAuto(false)
                            CloudPlayerControls.disableSmartQuality(store)
                        }
                        store.emitEffect(PlayerIntent.SwitchResolutionPlay(resolution, true))
                    }
                }
            } else {
                handleSmoothSwitchResolution(resolution, store)
            }
        } else {
            // When a pending smooth switch already targets the same URL, only its target and
            // source are replaced, and no new URL is sent to the player.
            if (store.stateFlow.value.pendingSmoothResolution?.target?.videoInfo?.url == resolution.videoInfo?.url) {
                // 目标 url 相同：只用新 target 覆写 pendingSmoothSwitch
                store.dispatch(PlayerItemPatch(pendingSmoothSwitch = PendingSmoothSwitch(resolution, from)))
            } else {
                handleSmoothSwitchResolution(resolution, store)
            }
        }
    }
}
