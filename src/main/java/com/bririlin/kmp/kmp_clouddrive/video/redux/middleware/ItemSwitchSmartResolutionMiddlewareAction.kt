/*
 * Switches a cloud-drive video item to smart (adaptive) resolution. call builds smart streams from
 * the play info's video list and stops early, with an optional toast, when the list is empty or
 * the network is down. Otherwise it marks the resolution source as a switch and takes one of two
 * paths. A lone real stream with the same URL but a different Dolby Vision setting is handed to
 * ItemHandleSwitchSmartQualityPlayMiddlewareAction for a recreate. Any other case runs a smooth
 * switch: smart quality state is set to pending, then player options are built and sent as an
 * option effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.net.NetworkChecker
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.bririlin.kmp.kmp_clouddrive.video.SmartQualityPlayerOptions
import com.bririlin.kmp.kmp_clouddrive.video.VideoFeatureGate
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.ResolutionApplyFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import com.bririlin.kmp.kmp_clouddrive.video.model.SmoothSwitchFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.dolbyNames
import com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartResolutionPicker
import logging.Logger2
import app.player.reducers.PlayerItemPatch
import app.player.reducers.SmartQualityStateReducer

/**
 * The default source is USER; the source's silent flag decides whether user-facing toasts and
 * hints are shown.
 */
class ItemSwitchSmartResolutionMiddlewareAction(private val smoothSwitchFrom: SmoothSwitchFrom = SmoothSwitchFrom.USER) :
    Middleware<CloudPlayerItemState> {

    private val isSilent: Boolean
        get() = smoothSwitchFrom.silent

    /**
     * Dispatches the pending smart quality state first, then reads the state again so the options
     * are built from the latest audio, speed and play info.
     */
    private suspend fun doSmartSmoothSwitch(store: Store<CloudPlayerItemState>, streams: List<SmartStream>) {
        val currentState = store.stateFlow.value
        val smartQualityState = currentState.smartQualityState
        // 设置 smartQualityState 数据
        store.dispatch(
            SmartQualityStateReducer(
                smartQualityState.copy(
                    status = SmartQualityStatus.Enabled(
                        status = SmartQualityStatus.EnableStatus.PENDING,
                        pendingStartTime = Clock2.getDefault().now(),
                        switchFrom = SmartQualityStatus.SwitchFrom.Common
                    ),
                    streamList = streams,
                    selected = null
                )
            )
        )
        // Each helper below writes into this one mutable map, and the finished map is turned into
        // a URL.
        val options = mutableMapOf<String, String>()
        addSmoothSwitchConfig(options)
        val latestState = store.stateFlow.value
        // True only when the intelligent Dolby audio effect is active and a Dolby audio URL
        // exists. In that case the audio stream is left out of the adaptive options.
        val isAudioFile = latestState.audioState.audioEffect == AudioEffect.INTELLIGENT_DOLBY &&
                latestState.audioState.dolbyAudio?.audioInfo?.url != null
        val needAudioStream = !isAudioFile
        val streamsLog = SmartResolutionPicker.streamsToString(streams)
        Logger2.log(
            "SmartQualityTranscode",
            "smart smooth set option, from=$smoothSwitchFrom, streams=$streamsLog," +
                    " placeholderCount=${streams.count { it.placeholder }}," +
                    " includeAudio=$needAudioStream," +
                    " playSpeed=${latestState.playSpeedInfo.playSpeed.value}"
        )
        // The current play speed is passed as blockRatio, so the adaptive options follow the speed
        // at the moment of the switch.
        SmartResolutionPicker.putAdaptiveOptions(
            options, streams, blockRatio = latestState.playSpeedInfo.playSpeed.value,
            includeAudio = needAudioStream
        )
        val hdrRenderHelper = HdrRenderHelper
        // HDR rendering capability depends on the stream metadata and on whether the current
        // resolution is a local video.
        val canRenderHdr =
            hdrRenderHelper.canRenderHdr(latestState.playInfo?.meta, latestState.currentResolution?.isLocalVideo() == true)
        val needDolby = streams.any { it.enableDovi }
        if (needDolby) {
            store.emitEffect(PlayerIntent.ExitPlayer)
        }
        // Only enableNativeHdr and hasDolby vary here; the selection, blocking, detection and
        // function flags are all passed as false.
        val hdrParams = SmartQualityPlayerOptions.buildOptions(
            enableNativeHdr = canRenderHdr,
            selectedState = false,
            hasDolby = needDolby,
            isDolbyBlocked = false,
            isDolbyDetected = false,
            functionEnabled = false
        )
        // The HDR parameters are added last, so on a shared key they override values set by the
        // smooth-switch config or the adaptive options.
        options.putAll(hdrParams)
        val serviceDelegate = VideoServiceDelegate
        val adaptiveQualityDefaultUrl = serviceDelegate.buildUrl(
            "adaptive_quality_default_url",
            serviceDelegate.getOptionsFor(store.stateFlow.value.playInfo?.serverCookie ?: ""), options
        )
        // The built URL reaches the player as an option effect, which starts the smooth switch.
        store.emitEffect(PlayerIntent.SetApolloOption("rw.instance.smooth_switch_video", adaptiveQualityDefaultUrl))
    }

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val streams = SmartResolutionPicker.buildSmartStreams(
            store.stateFlow.value.playInfo?.videoList
        )
        val silent = isSilent
        val streamsLog = SmartResolutionPicker.streamsToString(streams)
        Logger2.log(
            "SmartQualityTranscode",
            "smart switch enter, from=$smoothSwitchFrom, silent=$silent, streams=$streamsLog," +
                    " placeholderCount=${streams.count { it.placeholder }}"
        )
        // These checks return before any dispatch, so a failed attempt leaves the item state
        // unchanged.
        if (streams.isEmpty()) {
            if (!isSilent) {
                store.postEffect(PlayerIntent.OnShowToast("视频信息加载中，请稍后"))
            }
            Logger2.logEvent("ItemSwitchSmartResolutionMiddlewareAction", "streams empty")
            return
        }
        val isConnected = NetworkChecker.isConnected()
        if (!isConnected) {
            if (!isSilent) {
                store.emitEffect(PlayerIntent.OnShowToast("网络异常，请稍后重试"))
            }
            return
        }
        // Dispatched before the branch, so both the recreate path and the smooth path see the
        // resolution source as SWITCH.
        store.dispatch(PlayerItemPatch(resolutionFrom = ResolutionApplyFrom.SWITCH))
        if (store.stateFlow.value.currentResolution?.isAI() == true) {
            store.emitEffect(PlayerIntent.DismissPlayGuide)
        }
        if (!isSilent) {
            store.emitEffect(PlayerIntent.OnShowToastHintView(ShowToastHintViewScene.SWITCH_RESOLUTION_ING))
        }

        // 过滤占位档位
        val finalStreams = streams.filter { !it.placeholder }

        // 智能档位未启用且只有一个真实档位时，若 url 与当前相同但杜比属性不同，则走重建流程
        var recreateForSameUrlDolbySwitch = false
        // Applies only when smart quality is off and exactly one non-placeholder stream remains.
        // For example, a placeholder plus one real stream gives a size of 1.
        if (!store.stateFlow.value.smartQualityState.isEnabled && finalStreams.size == 1) {
            val currentRes = store.stateFlow.value.currentResolution
            if (currentRes != null) {
                val stream = finalStreams.first()
                val currentUrl = currentRes.videoInfo?.url
                if (currentUrl != null) {
                    val isCurrentDolby = currentRes.isDolbyVision()
                    val isTargetDolby = dolbyNames.contains(stream.id)
                    val isSameUrl = currentUrl == stream.url
                    // If the current stream is Dolby Vision and the target id is not a Dolby name,
                    // with the same URL, the result is true. If neither is Dolby, it is false,
                    // because a smooth switch can handle that case.
                    recreateForSameUrlDolbySwitch = isCurrentDolby != isTargetDolby && isSameUrl
                    if (recreateForSameUrlDolbySwitch) {
                        Logger2.logEvent(
                            "ItemSwitchSmartResolutionMiddlewareAction",
                            "recreate for same url dolby smart switch, currentDolby=$isCurrentDolby," +
                                    " targetDolby=${stream.enableDovi}"
                        )
                    }
                }
            }
        }
        if (recreateForSameUrlDolbySwitch) {
            // The silent or non-silent variant carries the caller's silence into the recreate
            // flow.
            val switchFromNext =
                if (isSilent) SmartQualityStatus.SwitchFrom.SmoothFailSilent else SmartQualityStatus.SwitchFrom.SmoothFail
            store.dispatch(ItemHandleSwitchSmartQualityPlayMiddlewareAction(switchFromNext))
            return
        }

        // The full list, placeholders included, is passed on, so placeholder entries also end up
        // in streamList and in the adaptive options.
        doSmartSmoothSwitch(store, streams)
    }
}
