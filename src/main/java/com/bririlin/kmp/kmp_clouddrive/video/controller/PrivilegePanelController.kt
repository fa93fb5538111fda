/*
 * Drives a playback privilege panel from the current item's state and turns the panel's clicks
 * into player effects and analytics reports. While the lifecycle is resumed, four collectors each
 * watch one value derived from the item store's state and push a label, flag, key or enabled state
 * to the panel listener. Membership status is read from the cache helper only when a value is
 * emitted, so it shapes the text but does not start an update itself. Click intents send an effect
 * through the page store and report the click, and the confirm button can also ask the item store
 * to show a pay dialog.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import app.clouddrive.video.CacheKeyHelper
import app.clouddrive.video.CloudPlayerItemActions
import app.clouddrive.video.EditorStatSource
import app.clouddrive.video.PlayerEvent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import app.subtitle.intent.ItemClickIntent
import player.event.ConfigChangeListener
import app.clouddrive.player2.CloudPlayerActions
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore

/**
 * Each panel callback is fed by exactly one collector below, so changing what a callback shows
 * means changing only its matching collector.
 */
class PrivilegePanelController(
    lifecycle: LifecycleRepeater,
    val itemStore: CloudPlayerItemStore,
    private val pageStore: CloudPlayerPageStore,
    val privilegeView: ConfigChangeListener,
) : BaseVideoController(lifecycle) {
    init {
        // Every collector is started only if the base class provides a lifecycle repeater; when it
        // is null, the panel receives no updates at all.
        lifecycleRepeater?.launchTask {
            lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
                FlowCollectHelper.collect(itemStore.state.map { it.isLocalVideo }, object : FlowCollector<Boolean> {
                    override suspend fun emit(value: Boolean) {
                        // For a local video the value becomes the "not enabled" label and the
                        // panel is hidden. Otherwise it shows the member or trial label and
                        // becomes visible: a non-member watching a cloud video gets the trial text
                        // with visibility true.
                        val privilegeStr = if (CacheKeyHelper.instance.isMember) "会员加速中" else "限免试用中"
                        privilegeView.onValueChanged(if (value) "未启用" else privilegeStr, false)
                        privilegeView.onVisibilityChanged(!value)
                    }
                })
            }
        }

        lifecycleRepeater?.launchTask {
            lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
                // The flag is the "not enabled" text whenever the current resolution is not AI or
                // is missing. When it is AI, members see the "enabled" label and non-members see
                // the trial label.
                FlowCollectHelper.collect(itemStore.state.map { it.currentResolution?.isAI == true }, object : FlowCollector<Boolean> {
                    override suspend fun emit(value: Boolean) {
                        if (CacheKeyHelper.instance.isMember) {
                            privilegeView.onFlagChanged(if (value) "已开启" else "未启用", true)
                        } else {
                            privilegeView.onFlagChanged(if (value) "限免试用中" else "未启用", true)
                        }
                    }
                })
            }
        }

        lifecycleRepeater?.launchTask {
            lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
                FlowCollectHelper.collect(itemStore.state.map { it.hasDolbyVisionResolution }, object : FlowCollector<Boolean> {
                    override suspend fun emit(value: Boolean) {
                        // The panel is enabled only when the user is a member and the item offers
                        // a Dolby Vision resolution.
                        privilegeView.onEnabledChanged(CacheKeyHelper.instance.isMember && value)
                    }
                })
            }
        }

        lifecycleRepeater?.launchTask {
            lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
                // A missing current resolution counts as not Dolby Vision, so the key shows the
                // "not enabled" label.
                FlowCollectHelper.collect(itemStore.state.map { it.currentResolution?.isDolbyVision == true }, object : FlowCollector<Boolean> {
                    override suspend fun emit(value: Boolean) {
                        privilegeView.onKeyChanged(if (value) "已开启" else "未启用", true)
                    }
                })
            }
        }
    }

    /**
     * Built fresh for every report, so each one carries the page and item state as it was at click
     * time.
     */
    private fun buildPanelState(): PlayerStats = EditorStatSource.page(pageStore, itemStore)

    /**
     * Intents not listed here are ignored.
     */
    override fun handleIntent(intent: VideoIntent) {
        when (intent) {
            is ItemClickIntent.ClickAIResolutionItemIntent -> {
                pageStore.sendEffect(
                    PlayerEvent.OnSeekCompleteEvent
                )
                // The AI state of the current resolution goes into isBizSvip. isBizAI is null when
                // the item has no Dolby Vision resolution; otherwise it is the current
                // resolution's Dolby Vision state, with a missing resolution reported as false.
                KmpVideoUtStatHelper.reportVipClick(
                    buildPanelState(), item = "aiquality",
                    isSvip = CacheKeyHelper.instance.isVip(),
                    isBizSvip = itemStore.state.value.currentResolution?.isAI ?: false,
                    isBizAI = if (itemStore.state.value.hasDolbyVisionResolution) itemStore.state.value.currentResolution?.isDolbyVision
                        ?: false else null
                )
            }

            is ItemClickIntent.ClickDolbyVisionItemIntent -> {
                pageStore.sendEffect(PlayerEvent.OnSeekCompleteEvent)
                KmpVideoUtStatHelper.reportVipClick(
                    buildPanelState(), item = "dolby",
                    isSvip = CacheKeyHelper.instance.isVip(),
                    isBizSvip = itemStore.state.value.currentResolution?.isAI ?: false,
                    isBizAI = if (itemStore.state.value.hasDolbyVisionResolution) itemStore.state.value.currentResolution?.isDolbyVision
                        ?: false else null
                )
            }

            is ItemClickIntent.ClickPrivilegeContentIntent -> {
                pageStore.sendEffect(PlayerEvent.OnTouchGestureEvent)
                KmpVideoUtStatHelper.reportVipClick(
                    buildPanelState(), item = "more",
                    isSvip = CacheKeyHelper.instance.isVip(),
                    isBizSvip = itemStore.state.value.currentResolution?.isAI ?: false,
                    isBizAI = if (itemStore.state.value.hasDolbyVisionResolution) itemStore.state.value.currentResolution?.isDolbyVision
                        ?: false else null
                )
            }

            is ItemClickIntent.ClickConfirmBtnIntent -> {
                // The retry effect is sent before the login check, so it still goes out when the
                // user is not logged in. In that case the early return skips both the pay dialog
                // and the report.
                pageStore.sendEffect(PlayerEvent.RetryEvent)
                if (!CloudPlayerActions.checkLogin(itemStore)) return
                // SVIP users get the privilege-panel upgrade guide scene; every other user gets
                // the general SVIP scene.
                itemStore.sendEffect(
                    CloudPlayerItemActions.ShowPayDialogAction(
                        if (CacheKeyHelper.instance.isSVip)
                            ShowPayDialogScene.PRIVILEGE_PANEL_SVIP_PLUS_GUIDE
                        else
                            ShowPayDialogScene.KKVIDEO_SVIP
                    )
                )
                KmpVideoUtStatHelper.reportVipClick(
                    buildPanelState(), item = "pay",
                    isSvip = CacheKeyHelper.instance.isVip(),
                    isBizSvip = itemStore.state.value.currentResolution?.isAI ?: false,
                    isBizAI = if (itemStore.state.value.hasDolbyVisionResolution) itemStore.state.value.currentResolution?.isDolbyVision
                        ?: false else null
                )
            }
        }
    }
}
