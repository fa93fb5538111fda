/*
 * Turns each player Effect it collects into feedback in the center of the player: toasts, tips,
 * left-bottom guide toasts, the wifi tip and the play-speed panel. Some branches also report stat
 * events or post follow-up effects back to the item store. Everything goes through the
 * CenterViewManipulator, which supplies the center view, the page and item stores, a delayed-post
 * helper and three shared flags (pendingResume, svipHintShowing, pendingRefresh). Several branches
 * read or set those flags so that hints shown for 2500 ms do not overlap. Many branches choose
 * between two toast styles, or skip showing anything, depending on
 * PlayerSettings.isVipLimitCached(). Effects with no matching branch are ignored.
 */
package com.alrivik.feature.player.ui.center

import androidx.appcompat.content.res.AppCompatResources
import app.resources.ColorResources
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerToastDuration
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.AiSubtitleExportEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.AiSubtitleLoadEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.RealtimeAISubtitleLoadEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.subtitle.VideoAISubtitleManager
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import com.alrivik.feature.video.BrightnessUtil
import com.alrivik.feature.video.player.resolution.ResolutionManager
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.model.SettingFlags
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.toast.AiToastState
import app.toast.BasicToastState
import app.toast.ShowIconToastEvent
import videoquery.VideoQueryReporter
import app.player.reducers.PlayerItemPatch
import app.cloudplayer.control.CloudPlayerControls
import app.video.effect.VideoEffectController
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore
import cms.CmsConfig
import app.audio.AudioEffectNames
import stat.StatReporter
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector whose emit runs once per collected Effect. It keeps no state of its own, so all
 * cross-effect coordination lives in the flags of the manipulator it is built with.
 */
internal class UiStateCollector(val manipulator: CenterViewManipulator) : FlowCollector<Effect> {
    /**
     * Dispatches on the effect type. The early returns inside branches end only this call, because
     * nothing follows the when.
     */
    override suspend fun emit(value: Effect) {
        when (value) {
            PlayerIntent.HideCenterToastEvent -> {
                manipulator.centerView.resetToastState()
            }

            is AiSubtitleExportEvent -> {
                // fromStores may return null. In that case the export stat event is skipped, but
                // the toast logic below still runs.
                val info = fromStores(manipulator.pageStore, manipulator.itemStore)
                val isSuccess = value.isSuccess
                if (info != null) {
                    val params = KmpVideoUtStatHelper.buildStatParams(info)
                    // The map from buildStatParams is changed in place to add the result before it
                    // is reported.
                    params["export_result"] = if (isSuccess) "success" else "fail"
                    StatReporter.instance.onEvent(VideoToolStat.AI_SUBTITLE_EXPORT, params)
                }
                if (value.isSuccess) {
                    // On success, the result of isVipLimitCached decides the route. When it is
                    // true, a toast effect carrying the subtitle fid is posted to the item store.
                    // Otherwise a clickable toast is shown directly through ToastManager, with
                    // 5000 as its duration argument and ExportClickListener handling the click.
                    val isNormalUser = PlayerSettings.isVipLimitCached()
                    if (isNormalUser) {
                        manipulator.itemStore.postEffect(PlayerIntent.ShowAiSubtitleExportSuccessToast(value.subtitleFid))
                    } else {
                        ToastManager.getInstance().showClickableToast("AI字幕已导出到视频所在文件夹", "查看", 5000, ExportClickListener(manipulator, value))
                    }
                } else {
                    // Maps the failure code to feedback. The three export-side codes show the
                    // errMsg that comes with the event. AiNoRights splits on member type. Any
                    // other code, including unknown ones, shows a fixed failure text.
                    when (value.errorCode) {
                        VideoAISubtitleManager.AISubtitleExportErrCode.ExportNoRights.code,
                        VideoAISubtitleManager.AISubtitleExportErrCode.ExportSpaceLimit.code,
                        VideoAISubtitleManager.AISubtitleExportErrCode.ExportNoFile.code -> {
                            manipulator.itemStore.postEffect(PlayerIntent.OnShowToast(value.errMsg, PlayerToastDuration.LONG))
                        }

                        VideoAISubtitleManager.AISubtitleExportErrCode.AiNoRights.code -> {
                            // Compares the literal member type string. A match gets a quota toast
                            // instead of the pay dialog.
                            if ("Z_VIP" == MemberModel.getInstance().getMemberType()) {
                                manipulator.itemStore.postEffect(
                                    PlayerIntent.OnShowToast(
                                        text = "本月AI字幕时长已用完",
                                        duration = PlayerToastDuration.LONG
                                    )
                                )
                            } else {
                                // Debug builds open the pay dialog with the PLUS scene, and other
                                // builds use the plain AI subtitle scene.
                                val scene = if (VideoServiceDelegate.instance.isDebug()) {
                                    ShowPayDialogScene.VIDEO_AI_SUBTITLE_PLUS
                                } else {
                                    ShowPayDialogScene.VIDEO_AI_SUBTITLE
                                }
                                manipulator.itemStore.postEffect(PlayerIntent.OnShowPayDialog(scene))
                            }
                        }

                        else -> {
                            manipulator.itemStore.postEffect(PlayerIntent.OnShowToast("导出失败", PlayerToastDuration.LONG))
                        }
                    }
                }
            }

            is AiSubtitleLoadEvent -> {
                // Failed loads show nothing. A successful load shows an AI toast when
                // isVipLimitCached is true, and a drawable-backed hint otherwise.
                if (value.isSuccess) {
                    if (PlayerSettings.isVipLimitCached()) {
                        manipulator.centerView.showAiToast(AiToastState("此字幕由AI生成"))
                    } else {
                        manipulator.centerView.showHintWithBackground(ResourceUtil.getDrawable(R.drawable.bg_ai_subtitle_submit_success))
                    }
                }
            }

            is RealtimeAISubtitleLoadEvent -> {
                // Same split as the AI subtitle load above, with a different AI toast text and
                // background drawable. Failures are ignored.
                if (value.isSuccess) {
                    if (PlayerSettings.isVipLimitCached()) {
                        manipulator.centerView.showAiToast(AiToastState("AI字幕加载中"))
                    } else {
                        manipulator.centerView.showHintWithBackground(ResourceUtil.getDrawable(R.drawable.bg_realtime_ai_subtitle_submit_success))
                    }
                }
            }

            is ShowSubtitleLoadStatusTipsEvent -> {
                // An empty tip text is dropped without a retry.
                if (value.text.isNotEmpty()) {
                    // Another center hint is on screen: retry later
                    val isPendingRenderCloudUrl = manipulator.pendingRefresh || manipulator.svipHintShowing || manipulator.pendingResume
                    if (isPendingRenderCloudUrl) {
                        manipulator.postDelayed(CenterSubtitleShower(manipulator, value), 2500L)
                    } else {
                        manipulator.centerView.showTipsToast(value.text, null, false, null)
                    }
                }
            }

            is PlayerIntent.OnShowToastHintView -> {
                // Read once per event. Only the first two scenes pass it as the third argument of
                // showTipsToast; the rest pass false or true directly.
                val isVip = MemberModel.getInstance().isVip()
                when (value.scene) {
                    ShowToastHintViewScene.NO_SUPPORT_DOLBY_VISION -> {
                        manipulator.centerView.showTipsToast("您的设备不支持杜比视界模式", null, isVip, null)
                    }

                    ShowToastHintViewScene.SWITCH_RESOLUTION_ING -> {
                        manipulator.centerView.showTipsToast(ResourceUtil.getString(R.string.cloud_oblenex_resolution_switch_start), null, isVip, null)
                    }

                    ShowToastHintViewScene.DOLBY_VISION_NOT_SUPPORT -> {
                        manipulator.centerView.showTipsToast("杜比视界模式下不支持该功能", null, false, null)
                    }

                    ShowToastHintViewScene.ACTIVE_EFFECT_DES -> {
                        // Fills the resource template with the title of the currently active video
                        // effect and shows it with a check icon.
                        val text = String.format(ResourceUtil.getString(R.string.video_apollo_effect_tips), VideoEffectController.shared().getActiveTitle())
                        manipulator.centerView.showTipsToast(text, ResourceUtil.getDrawableByName("video_ok.svg"), false, null)
                    }

                    ShowToastHintViewScene.VIDEO_SERIALISED_OPEN -> {
                        manipulator.centerView.showTipsToast("自动连播已开启", null, false, null)
                    }

                    ShowToastHintViewScene.VIDEO_SERIALISED_CLOSE -> {
                        manipulator.centerView.showTipsToast("自动连播已关闭", null, false, null)
                    }

                    // The icon depends on isVipLimitCached. The same choice is repeated for the
                    // auto-skip and gesture-setting scenes, and only the fallback drawable
                    // differs.
                    ShowToastHintViewScene.VIDEO_SET_ANCHOR_FINISH -> {
                        val icon = ResourceUtil.getDrawable(
                            if (PlayerSettings.isVipLimitCached()) {
                                R.drawable.cd_player_toast_success_icon
                            } else {
                                R.drawable.camera_photo_selected_aigc
                            }
                        )
                        manipulator.centerView.showTipsToast(
                            "已设置相关视频的片头片尾", icon, false, null
                        )
                    }

                    ShowToastHintViewScene.VIDEO_AUTO_JUMP_ANCHOR -> {
                        val icon = ResourceUtil.getDrawable(
                            if (PlayerSettings.isVipLimitCached()) {
                                R.drawable.cd_player_toast_success_icon
                            } else {
                                R.drawable.camera_photo_selected_aigc
                            }
                        )
                        manipulator.centerView.showTipsToast(
                            "已为你自动跳过片头", icon, false, null
                        )
                    }

                    ShowToastHintViewScene.VIDEO_GESTURE_SETTING_CHANGE -> {
                        val icon = ResourceUtil.getDrawable(
                            if (PlayerSettings.isVipLimitCached()) {
                                R.drawable.cd_player_toast_success_icon
                            } else {
                                R.drawable.video_gesture_setting_tips
                            }
                        )
                        manipulator.centerView.showTipsToast(
                            "竖屏手势设置成功，仅对竖屏生效", icon, false, null
                        )
                    }

                    ShowToastHintViewScene.SUBTITLE_ADD_SUCCESS -> {
                        manipulator.centerView.showTipsToast("字幕加载成功", null, false, null)
                    }

                    ShowToastHintViewScene.SUBTITLE_AUTO_LOADED -> {
                        manipulator.centerView.showTipsToast("字幕已自动为你加载", null, false, null)
                    }

                    ShowToastHintViewScene.SUBTITLE_ADDING -> {
                        manipulator.centerView.showTipsToast("字幕加载中", null, false, null)
                    }

                    ShowToastHintViewScene.SUBTITLE_EXAMPLE_POSITION_NOT_SUPPORT -> {
                        manipulator.centerView.showTipsToast("字幕位置竖屏不做示例展示", null, false, null)
                    }

                    ShowToastHintViewScene.DOLBY_VISION_START_PLAY_TIPS -> {
                        // The Dolby Vision tip yields to svipHintShowing or pendingResume, but not
                        // to pendingRefresh. While either blocking flag is set, it retries through
                        // ShowAspectRatioHintRunnable after 2500 ms.
                        val isPendingRenderCloudUrl = manipulator.svipHintShowing || manipulator.pendingResume
                        if (isPendingRenderCloudUrl) {
                            manipulator.postDelayed(ShowAspectRatioHintRunnable(manipulator), 2500L)
                        } else {
                            // Sets pendingRefresh before showing the tip, so that subtitle-status
                            // tips arriving during the window are deferred.
                            // ClearAspectRatioHintRunnable is scheduled 2500 ms later.
                            manipulator.pendingRefresh = true
                            manipulator.centerView.showTipsToast("该视频为杜比视界，切换为杜比视界才能体验真实色彩", null, false, null)
                            manipulator.postDelayed(ClearAspectRatioHintRunnable(manipulator), 2500L)
                        }
                    }

                    ShowToastHintViewScene.VIDEO_PREVIEW_FINISH -> {
                        manipulator.centerView.showTipsToast("试看体验已结束", null, false, null)
                    }

                    ShowToastHintViewScene.VIDEO_DOWNLOAD_ADD_SUCCESS -> {
                        manipulator.centerView.showTipsToast("已添加至传输列表", null, false, null)
                    }

                    ShowToastHintViewScene.AI_RESOLUTION_START_PLAY_TIPS -> {
                        // Only pendingResume blocks this hint. That places it above the Dolby
                        // Vision tip, which also waits on svipHintShowing, the flag this branch
                        // sets.
                        val isPendingRenderCloudUrl = manipulator.pendingResume
                        if (isPendingRenderCloudUrl) {
                            manipulator.postDelayed(ResolutionHintRunnable(manipulator), 2500L)
                        } else {
                            // The flag is set even when the resolution name turns out empty and no
                            // tip is shown. The clearing runnable is still scheduled 2500 ms
                            // later.
                            manipulator.svipHintShowing = true
                            // The cast requires the item store's state to be a
                            // CloudPlayerItemState. Any other type throws ClassCastException here.
                            val state = manipulator.itemStore.stateFlow.value as CloudPlayerItemState
                            // A null current resolution gives an empty name, which skips the tip.
                            val name = state.currentResolution?.name ?: ""
                            if (name.isNotEmpty()) {
                                val current = BrightnessUtil.formatResolutionName(name, false)
                                manipulator.centerView.showTipsToast("当前为${current}画质,开启「至臻影音」可获得更佳画质体验", null, true, null)
                            }
                            manipulator.postDelayed(ClearResolutionHintRunnable(manipulator), 2500L)
                        }
                    }

                    else -> {}
                }
            }

            is PlayerIntent.SetPlayFlag -> {
                // Both branches build the same text and icon from the lock flag. They differ only
                // in whether a basic toast or a tips toast shows them.
                val isNormalUser = PlayerSettings.isVipLimitCached()
                if (isNormalUser) {
                    val text = if (value.flag) ResourceUtil.getString(R.string.video_enter_locking) else ResourceUtil.getString(R.string.video_exit_locking)
                    val icon = if (value.flag) ResourceUtil.getDrawableByName("video_locked.svg") else ResourceUtil.getDrawableByName("video_unlock.svg")
                    manipulator.centerView.showBasicToast(BasicToastState(text, icon), PlayerCenterView.ToastPosition.Default)
                } else {
                    val text = if (value.flag) ResourceUtil.getString(R.string.video_enter_locking) else ResourceUtil.getString(R.string.video_exit_locking)
                    val icon = if (value.flag) ResourceUtil.getDrawableByName("video_locked.svg") else ResourceUtil.getDrawableByName("video_unlock.svg")
                    manipulator.centerView.showTipsToast(text, icon, false, null)
                }
            }

            is PlayerIntent.OnAudioEffectSwitchSuccess -> {
                // The variable holds the message text, with the effect's display name filling %s.
                // It is posted through ThreadManager after ColorResources.getTipsDelay(), not
                // through the manipulator, so no center flags gate it.
                val duration = "已为您切换至 %s 音效".format(AudioEffectNames.getDisplayName(value.audioEffect))
                val isMember = MemberModel.getInstance().isVip()
                ThreadManager.postDelayed(2, CenterDelayedMessageShower(manipulator, duration, isMember), ColorResources.getTipsDelay())
            }

            is PlayerIntent.OnManualPlaySpeedChanged -> {
                // Produces the prefix, a space, the formatted speed, a space and the suffix. A
                // formatted speed of "2.0" yields prefix + " 2.0 " + suffix.
                val builder = StringBuilder().apply {
                    append("已切换至")
                    append(" ")
                    append(PlaySpeedUtils.formatSpeed(value.playSpeed))
                    append(" ")
                    append("倍速")
                }
                val tips = builder.toString()
                // True only when speed payment is enabled, the user is a VIP according to
                // VideoServiceDelegate, and the speed is custom or was set by sliding. When true,
                // the tip gets the SVIP prefix and showCompletedTip receives true.
                val isVBOt = PlaySpeedUtils.isPaymentEnabled() && VideoServiceDelegate.instance.isVip() && (PlaySpeedUtils.isCustomSpeed(value.playSpeed) || value.isSlide)
                val info = if (isVBOt) {
                    "您正在尊享SVIP特权 $tips"
                } else {
                    tips
                }
                manipulator.centerView.showCompletedTip(info, isVBOt)
            }

            is PlayerIntent.OnUpdatePlaySpeedViewEvent -> {
                val currentState = manipulator.itemStore.stateFlow.value as CloudPlayerItemState
                // Speed updates show a tip only while the gesture status is PRESS_IDLE. Updates
                // during a press gesture show nothing.
                if (currentState.playSpeedInfo.gestureStatus == GestureStatus.PRESS_IDLE) {
                    val builder = StringBuilder().apply {
                        append("已切换至")
                        append(" ")
                        append(PlaySpeedUtils.formatSpeed(value.playSpeed))
                        append(" ")
                        append("倍速")
                    }
                    val tips = builder.toString()
                    // Same rule as for manual changes, except that the slide flag is read from the
                    // item state rather than from the event.
                    val isVBOt = PlaySpeedUtils.isPaymentEnabled() && VideoServiceDelegate.instance.isVip() && (PlaySpeedUtils.isCustomSpeed(value.playSpeed) || (manipulator.itemStore.stateFlow.value as CloudPlayerItemState).playSpeedInfo.isSlide())
                    val info = if (isVBOt) {
                        "您正在尊享SVIP特权 $tips"
                    } else {
                        tips
                    }
                    manipulator.centerView.showCompletedTip(info, isVBOt)
                }
            }

            is PlayerIntent.ShowEndPage -> {
                manipulator.centerView.setFloatingPermissionTips(true)
            }

            is PlayerIntent.ShowProgressRecoveryTips -> {
                // When isVipLimitCached is true, the recovery tip is skipped entirely.
                val isNormalUser = PlayerSettings.isVipLimitCached()
                if (isNormalUser) return
                // Patches the item state to show the manipulator before the tip is displayed.
                manipulator.itemStore.dispatch(PlayerItemPatch(showManipulator = true))
                manipulator.centerView.showRecoveryTips(value.pos)
            }

            is PlayerIntent.HideSubtitleMenu -> {
                val isNormalUser = PlayerSettings.isVipLimitCached()
                if (isNormalUser) return
                manipulator.itemStore.dispatch(PlayerItemPatch(showManipulator = true))
                manipulator.centerView.showRestartTips()
            }

            is PlayerIntent.ShowBgPlayGuideToast -> {
                // Skipped when isVipLimitCached is true. Otherwise the effect object itself is
                // passed as the toast's identity, and CenterDisplayStatusHandler handles the
                // action button.
                val isNormalUser = PlayerSettings.isVipLimitCached()
                if (isNormalUser) return
                manipulator.centerView.showLeftBottomToast(
                    "后台播放已开启，右上角「…」可关闭",
                    "去设置",
                    PlayerIntent.ShowBgPlayGuideToast,
                    CenterDisplayStatusHandler(manipulator)
                )
            }

            is PlayerIntent.ShowSmartQualityGuideToast -> {
                val isNormalUser = PlayerSettings.isVipLimitCached()
                if (isNormalUser) return
                // The stat event needs non-null info, but the guide toast is shown either way.
                val info = fromStores(manipulator.pageStore, manipulator.itemStore)
                if (info != null) {
                    val params = KmpVideoUtStatHelper.buildStatParams(info)
                    StatReporter.instance.onEvent(VideoToolStat.SMART_QUALITY_GUIDE_SHOW, params)
                }
                manipulator.centerView.showLeftBottomToast(
                    "网速较弱，开启智能画质更流畅",
                    "立即开启",
                    PlayerIntent.ShowSmartQualityGuideToast,
                    CenterSmartResolutionSwitcher(manipulator)
                )
            }

            is PlayerIntent.ShowDolbyBitrateDowngradeGuideToast -> {
                // Same pattern as the smart-quality guide. Here the event instance is passed
                // along, so CenterResolutionSwitcher can act on its data.
                val isNormalUser = PlayerSettings.isVipLimitCached()
                if (isNormalUser) return
                val info = fromStores(manipulator.pageStore, manipulator.itemStore)
                if (info != null) {
                    val params = KmpVideoUtStatHelper.buildStatParams(info)
                    StatReporter.instance.onEvent(VideoToolStat.DOLBY_BITRATE_DOWNGRADE_GUIDE_SHOW, params)
                }
                manipulator.centerView.showLeftBottomToast(
                    "性能不足，建议降低码率播放",
                    "立即切换",
                    value,
                    CenterResolutionSwitcher(manipulator, value)
                )
            }

            is PlayerIntent.OnShowWifiTipViewEvent -> {
                // Reads the page state by cast. While the display status is SeriesPlay, both
                // showing and hiding are skipped.
                val pageState = manipulator.pageStore.stateFlow.value as CloudPlayerPageState
                // No wifi tip while the series window is playing
                if (pageState.displayStatus is DisplayStatus.SeriesPlay) return
                if (value.isShow) {
                    // Playback is reset and paused before the wifi tip appears. The stores are
                    // cast to their concrete types, and the cast throws if they are of a different
                    // type.
                    CloudPlayerControls.resetAndPause(manipulator.itemStore)
                    manipulator.centerView.showWifiTip(
                        manipulator.itemStore as CloudPlayerItemStore,
                        manipulator.pageStore as CloudPlayerPageStore
                    )
                } else {
                    // Playback resumes only if a wifi tip was actually removed. A hide event with
                    // no tip on screen leaves the play status alone.
                    if (manipulator.centerView.hasWifiTip()) {
                        manipulator.centerView.removeWifiTip()
                        manipulator.itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                    }
                }
            }

            is PlayerIntent.ShowCommonCenterTips -> {
                manipulator.centerView.showTipsToast(value.text, null, false, null)
            }

            is PlayerIntent.ShowCommonLeftBottomTips -> {
                // Skipped when isVipLimitCached is true; otherwise the text is shown as a simple
                // toast.
                val isNormalUser = PlayerSettings.isVipLimitCached()
                if (isNormalUser) return
                manipulator.centerView.showSimpleToast(value.text)
            }

            is PlayerIntent.OnDolbyAnimationEnd -> {
                // The vision case requires currentResolution to be non-null, because of the !!
                // operator. The audio case always names the intelligent Dolby effect.
                val text = if (value.isVision) {
                    val state = manipulator.itemStore.stateFlow.value as CloudPlayerItemState
                    "已切换至 %s 画质".format(state.currentResolution!!.displayTitle)
                } else {
                    "已为您切换至 %s 音效".format(AudioEffectNames.getDisplayName(AudioEffect.INTELLIGENT_DOLBY))
                }
                val delay = ColorResources.getTipsDelay()
                val isMember = MemberModel.getInstance().isVip()
                // Shown after the tips delay through ThreadManager, with the member flag captured
                // now rather than when the tip appears.
                ThreadManager.postDelayed(2, CenterTipShower(manipulator, text, isMember), delay)
            }

            is PlayerIntent.OnResolutionSwitchSuccess -> {
                // Silent switches and automatic smart switches show no tip.
                if (value.isSilent) return
                if (value.isSmart && value.isSmartAutoSwitch) return
                // True only when switching between two Dolby Vision resolutions. For example,
                // Dolby Vision to Dolby Vision falls through to the tip. A manual switch from a
                // non-Dolby-Vision resolution into Dolby Vision posts
                // RequestApplyDolbyAnimation(true) and returns without a tip.
                val isFromDolbyVision = value.resolution.isDolbyVision() && value.previousResolution?.isDolbyVision() == true
                if (value.resolution.isDolbyVision() && !value.isSmart && !isFromDolbyVision) {
                    manipulator.itemStore.postEffect(PlayerIntent.RequestApplyDolbyAnimation(true))
                    return
                }
                val currentState = manipulator.itemStore.stateFlow.value as CloudPlayerItemState
                // The HDR label is used only when the resolution name is HDR and the current state
                // calls for HDR rendering.
                val useHdr = HdrRenderHelper.isHdrResolution(value.resolution.name) && HdrRenderHelper.shouldUseHdrRender(currentState)
                // Smart switches always show the default smart-quality title, whatever resolution
                // was picked.
                val resolutionTitle = if (value.isSmart) {
                    SmartQualityState.DEFAULT_RESOLUTION.displayTitle
                } else if (useHdr) {
                    HdrRenderHelper.buildHdrLabel(
                        value.resolution.name,
                        ResolutionManager.getInstance().getResolutionLabel(true, value.resolution.name)
                    )
                } else {
                    ResolutionManager.getInstance().getResolutionTitle(true, value.resolution.name)
                }
                val duration = String.format("已切换至 %s 画质", resolutionTitle)
                val isMember = MemberModel.getInstance().isVip()
                ThreadManager.postDelayed(2, CenterMessageShower(manipulator, duration, isMember), ColorResources.getTipsDelay())
            }

            is PlayerIntent.HideSmartQualityPanel -> {
                // While the not-wifi toast holds pendingResume, the SVIP default-resolution hint
                // is delayed by 2500 ms instead of being shown immediately.
                if (manipulator.pendingResume) {
                    manipulator.postDelayed({ manipulator.showSvipDefaultResolutionPlayHintView() }, 2500L)
                } else {
                    manipulator.showSvipDefaultResolutionPlayHintView()
                }
            }

            is ShowIconToastEvent -> {
                // The icon resource id is resolved with the manipulator's context. A basic toast
                // is used when isVipLimitCached is true, and a tips toast otherwise.
                val iconDrawable = AppCompatResources.getDrawable(manipulator.context, value.iconResId)
                val isNormalUser = PlayerSettings.isVipLimitCached()
                if (isNormalUser) {
                    manipulator.centerView.showBasicToast(BasicToastState(value.text, iconDrawable), PlayerCenterView.ToastPosition.Default)
                } else {
                    manipulator.centerView.showTipsToast(value.text, iconDrawable, false, null)
                }
            }

            is PlayerIntent.ShowNotWiFiPlayToast -> {
                // Sets pendingResume before showing the toast. This is the flag that subtitle
                // tips, the Dolby Vision tip, the AI resolution hint and the smart-panel hide all
                // wait on. CenterHoldFlagClearer is scheduled 2500 ms later.
                manipulator.pendingResume = true
                manipulator.centerView.showTipsToast(value.showText, null, false, null)
                manipulator.postDelayed(CenterHoldFlagClearer(manipulator), 2500L)
            }

            is PlayerIntent.OnShowPlaySpeedPanel -> {
                // Hiding only changes visibility. It skips the speed refresh, store binding, flag
                // update and stat.
                if (!value.isShow) {
                    manipulator.centerView.setPlaySpeedSettingVisible(false)
                    return
                }
                // Captured before the panel is made visible, so that the show stat is reported
                // only when the panel goes from hidden to shown, not on repeated show events.
                val panelShown = manipulator.centerView.isPlaySpeedSelectorViewShown()
                // During projection the panel shows the projection speed instead of the local
                // playback speed.
                val playSpeed = if ((manipulator.itemStore.stateFlow.value as CloudPlayerItemState).projection.isProjection()) {
                    (manipulator.itemStore.stateFlow.value as CloudPlayerItemState).projection.playSpeed
                } else {
                    (manipulator.itemStore.stateFlow.value as CloudPlayerItemState).playSpeedInfo.playSpeed
                }
                // Payment tips need payment enabled and a non-VIP user, plus either the CMS
                // "always" switch (default false) or the local setting flag (default true). With
                // the CMS switch off, the local flag alone decides.
                val showPaymentTips = PlaySpeedUtils.isPaymentEnabled() &&
                        (CmsConfig.getBoolean("play_speed_payment_tips_always", false)
                                || SettingFlags.getBoolean("play_speed_payment_tips_enable", true))
                        && !MemberModel.getInstance().isVip()
                manipulator.centerView.playSpeedSettingView?.apply {
                    showSpeed(playSpeed, PlaySpeedUtils.isPaymentEnabled(), showPaymentTips)
                }

                val itemStore = manipulator.itemStore
                val pageStore = manipulator.pageStore
                // Binds the panel to the stores only when both are of the concrete
                // cloudplayer.state types. Otherwise the panel is shown unbound.
                if (itemStore is cloudplayer.state.CloudPlayerItemStore
                    && pageStore is cloudplayer.state.CloudPlayerPageStore
                ) {
                    manipulator.centerView.playSpeedSettingView?.bindStores(
                        manipulator.lifecycle,
                        itemStore,
                        pageStore
                    )
                }

                // Clears the local flag after the first display. With the CMS switch off, a
                // non-VIP user therefore sees the payment tips only the first time, and later
                // opens compute showPaymentTips as false.
                if (showPaymentTips) {
                    SettingFlags.setBoolean("play_speed_payment_tips_enable", false)
                }
                manipulator.centerView.setPlaySpeedSettingVisible(value.isShow)
                if (!panelShown) {
                    val info = fromStores(manipulator.pageStore, manipulator.itemStore)
                    VideoQueryReporter.statPlaySpeedPanelShow(info, showPaymentTips)
                }
                // Reached only with isShow true, because of the early return above. Every opening
                // of the panel therefore posts HideBgPlayGuide.
                if (value.isShow) {
                    manipulator.itemStore.postEffect(PlayerIntent.HideBgPlayGuide)
                }
            }

            else -> {

            }
        }
    }
}
