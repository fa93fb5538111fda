/*
 * Switches a player item's audio effect as one middleware step. It first checks whether the switch
 * is allowed, then changes tracks and player options. The check stops when the effect is already
 * in use. It lets free_limit and active or pending trials through, and for svip or z_vip rights
 * without access it emits a pay dialog whose finish action retries the same switch. The switch
 * step gives Dolby its own track handling, which may end in a video reload. Every other path sets
 * the player option, patches the audio state and reports success.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.isAudioEnhanceTrialTarget
import logging.LogLevel2
import logging.Logger2
import app.player.reducers.PlayerItemPatch
import app.audio.trial.TrialStatus

/**
 * 切换音频效果
 */
class ItemSwitchAudioMiddlewareAction(
    private val audioEffect: AudioEffect,
    private val right: String,
    private val skipPayCheck: Boolean = false,
) : Middleware<CloudPlayerItemState> {

    /**
     * 音频切换前检查
     * @return true: 可以切换，false: 不可切换
     */
    private suspend fun preAudioEffectCheck(
        audioEffect: AudioEffect,
        source: String,
        store: Store<CloudPlayerItemState>,
    ): Boolean {
        // Returning false here also skips the pay dialog, so choosing the current effect again
        // does nothing.
        if (audioEffect == store.stateFlow.value.audioState.audioEffect) {
            // 和当前音频相同直接返回
            return false
        }

        // The free_limit right skips both the trial and the paid checks below.
        if (source == "free_limit") {
            return true
        }

        // For trial-target effects, an active or pending trial allows the switch whatever the
        // right is.
        if (audioEffect.isAudioEnhanceTrialTarget()) {
            val audioEffectTrialStatus = store.stateFlow.value.audioEffectTrialState.stage
            if (audioEffectTrialStatus is TrialStatus.Active || audioEffectTrialStatus is TrialStatus.Pending) {
                // 高级音效试用支持选中切换
                return true
            }
        }

        // The svip right is waived in debug or lifetime mode, but z_vip is waived only for
        // lifetime.
        val isDebug = VideoServiceDelegate.instance.isDebug
        val isLifeTime = VideoServiceDelegate.instance.isLifeTime
        if (source == "svip" && !isDebug && !isLifeTime) {
            // The finish action is a fresh action with skipPayCheck left false, so a retry after
            // the dialog runs these checks again.
            store.emitEffect(
                PlayerIntent.OnShowPayDialog(
                    scene = ShowPayDialogScene.AUDIO_EFFECT_PAY,
                    audioEffect,
                    finishAction = ItemSwitchAudioMiddlewareAction(
                        audioEffect,
                        source
                    ),
                )
            )
            return false;
        }

        if (source == "z_vip" && !isLifeTime) {
            store.emitEffect(
                PlayerIntent.OnShowPayDialog(
                    scene = ShowPayDialogScene.AUDIO_EFFECT_PAY,
                    audioEffect,
                    finishAction = ItemSwitchAudioMiddlewareAction(
                        audioEffect,
                        source
                    ),
                )
            )
            return false

        }
        return true
    }

    /**
     * 切换音效
     */
    private suspend fun switchAudioEffect(
        audioEffect: AudioEffect,
        source: String,
        store: Store<CloudPlayerItemState>,
    ) {
        // A null name becomes an empty string.
        val newEffectType = VideoServiceDelegate.instance.getAudioEffectName(audioEffect) ?: ""
        // INTELLIGENT_NONE sends "none", and any other effect sends the delegate's name, which may
        // be empty.
        val apolloValue = if (audioEffect == AudioEffect.INTELLIGENT_NONE) {
            //设置原声时传 none
            "none"
        } else {
            newEffectType
        }

        // 杜比需要特殊处理
        if (audioEffect == AudioEffect.INTELLIGENT_DOLBY) {
            var dolbyApplied = false
            val stateBeforeSwitch = store.stateFlow.value
            val oldAudioState = stateBeforeSwitch.audioState
            // The Dolby effect is patched in before the track lookup, but the lookup reads the
            // audio state captured before this patch.
            val dispatchOK = oldAudioState.copy(audioEffect = audioEffect)
            store.dispatch(PlayerItemPatch(audioState = dispatchOK))

            // The cached index is compared as text, so a cached "3" matches the first plugin track
            // whose index is 3. A missing Dolby entry gives "", and then only a plugin track whose
            // index prints as "" could match.
            val cachedIndex = oldAudioState.dolbyAudio?.audioTrackIndex ?: ""
            val dolbyTrack = oldAudioState.audioTrackInfoList
                ?.firstOrNull { it.isPlugin && it.index.toString() == cachedIndex }
            
            Logger2.log(
                LogLevel2.INFO,
                "CloudPlayerItemStore",
                "switch dolby audio, cachedIndex=$cachedIndex, pluginIndex=${dolbyTrack?.index}, trackCount=${oldAudioState.audioTrackInfoList?.size}"
            )

            // A matching cached plugin track is selected directly, and the animation request is
            // posted with false.
            if (dolbyTrack != null) {
                store.dispatch(AudioTrackSelectAction(dolbyTrack))
                store.postEffect(PlayerIntent.RequestApplyDolbyAnimation(false))
                dolbyApplied = true
            } else {
                // 添加杜比音轨
                val dolbyAudioInfoUrl = oldAudioState.dolbyAudio?.audioInfo?.url
                // Without a cached track, a non-empty Dolby info URL is added as a new audio
                // track.
                if (!dolbyAudioInfoUrl.isNullOrEmpty()) {
                    store.dispatch(AddAudioTrackAction(dolbyAudioInfoUrl))
                    dolbyApplied = true
                }
            }

            // 无法直接应用杜比音轨时，按当前清晰度重新加载播放
            if (!dolbyApplied) {
                // With no current resolution nothing is reloaded, and the code falls through to
                // the common option and patch steps.
                val currentResolution = store.stateFlow.value.currentResolution
                if (currentResolution != null) {
                    // Smart quality reloads through its own action, and otherwise the video
                    // reloads at the current resolution.
                    if (store.stateFlow.value.smartQualityState.isSelected) {
                        store.dispatch(
                            ItemHandleSwitchSmartQualityPlayMiddlewareAction(
                                switchFrom = SmartQualityStatus.SwitchFrom.Common,
                                reloadVideoScene = ReloadVideoScene.SWITCH_DOLBY_AUDIO,
                            )
                        )
                    } else {
                        store.dispatch(
                            ItemHandleSwitchResolutionPlayMiddlewareAction(
                                currentResolution,
                                false,
                                ReloadVideoScene.SWITCH_DOLBY_AUDIO,
                            )
                        )
                    }
                    // State is read again after the reload dispatch, and the effect is re-patched
                    // onto it. The return skips the player option and the success effect.
                    val oldAudioState2 = store.stateFlow.value.audioState
                    val dispatchOK2 = oldAudioState2.copy(audioEffect = audioEffect)
                    store.dispatch(PlayerItemPatch(audioState = dispatchOK2))
                    return
                }
            }
        } else if (store.stateFlow.value.audioState.audioEffect == AudioEffect.INTELLIGENT_DOLBY) {
            // Leaving Dolby selects the first non-plugin track, and if there is none the current
            // track stays.
            val prevNonPlugin = store.stateFlow.value.audioState.audioTrackInfoList?.firstOrNull { !it.isPlugin }
            if (prevNonPlugin != null) {
                store.dispatch(AudioTrackSelectAction(prevNonPlugin))
            }
        }

        // Every path that reaches this point sends the option, including a Dolby track select or
        // add.
        store.emitEffect(PlayerIntent.SetApolloOption("rw.instance.aem_effects", apolloValue))
        // State is re-read because the dispatches above may have replaced the audio state.
        val oldAudioState = store.stateFlow.value.audioState
        val dispatchOK = oldAudioState.copy(audioEffect = audioEffect)
        store.dispatch(PlayerItemPatch(audioState = dispatchOK))
        store.emitEffect(PlayerIntent.OnAudioEffectSwitchSuccess(audioEffect = audioEffect))
    }

    /**
     * With skipPayCheck true, every check is bypassed, even the same-effect check.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (!skipPayCheck) {
            val canSwitch = preAudioEffectCheck(audioEffect, right, store)
            if (!canSwitch) {
                return
            }
        }
        switchAudioEffect(audioEffect, right, store)
    }
}
