/*
 * Drives the audio-effect trial of one player item through store middlewares that query the rights
 * service and write results with TrialStateReducer. refreshRights checks the trial right for the
 * current file and either seeds an Idle trial or marks it failed. Evaluate runs against the
 * current fid and decides whether to keep, re-confirm or reset the trial before refreshing.
 * TrialReasonAction moves the trial to Failed and, if it was Active for a non-VIP user, switches
 * back to no effect. SwitchAudioOnTrialEnd starts an Idle trial by marking it Active and then
 * switching the effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.trial.redux

import account.AccountHolder
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoRightService
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchAudioMiddlewareAction
import app.audio.trial.AudioEffectTrialState
import app.audio.trial.TrialPayload
import app.audio.trial.TrialStatus

object AudioEffectTrialAction {

    /**
     * 刷新音效试听权限状态
     */
    suspend fun Store<CloudPlayerItemState>.refreshRights(): Boolean {
        // uid and fid are captured before the suspending request so that a result arriving after
        // an account or file change can be detected and discarded by the check below.
        val uidSnap = AccountHolder.getUid()
        val fidSnap = stateFlow.value.fid

        // VIP users need no trial right, so true is returned without touching the trial state.
        if (VideoServiceDelegate.isVip) return true

        val rightKey = "AUDIO_ENHANCE_TRIAL"
        // A null response returns false and leaves the trial state as it was, unlike the no-right
        // case below, which marks it Failed.
        val rightInfo =
            CloudDriveVideoRightService.requestRightList(listOf(rightKey))
                ?: return false

        if (uidSnap != AccountHolder.getUid() || fidSnap != stateFlow.value.fid) {
            // uid 或 fid 变更，丢弃 stale 结果
            return false
        }

        // 回调到达时若用户已是会员, 不改 trial 状态
        if (VideoServiceDelegate.isVip) return true

        if (rightInfo.hasRight(rightKey)) {
            // Example: an Active trial for this key on fid "a", refreshed on fid "b", stays Active
            // and only takes fid "b" and the new expiry; an Idle or Failed trial is replaced by a
            // fresh Idle state.
            dispatch(TrialStateReducer(stateFlow.value.audioEffectTrialState.let {
                val isActive = it.stage is TrialStatus.Active
                // A missing rights entry for the key yields an expiry of 0.
                val newExpiredAt = rightInfo.rights[rightKey]?.expiredAt ?: 0L
                // 已在试听中且为同一权益 key 时只更新 fid 与过期时间, 否则以 Idle 重新初始化
                if (isActive && it.rightKey == rightKey) {
                    it.copy(
                        fid = fidSnap,
                        expiredAt = newExpiredAt
                    )
                } else {
                    AudioEffectTrialState(
                        stage = TrialStatus.Idle,
                        fid = fidSnap,
                        rightKey = rightKey,
                        expiredAt = newExpiredAt
                    )
                }
            }))
            return true
        }

        // 无试听权益, 标记为失败
        (TrialReasonAction(TrialPayload.Default)).call(this)
        return false
    }

    /**
     * 将试听标记为失败; 若此前正在试听且非会员, 切回无音效.
     */
    class TrialReasonAction(private val reason: TrialPayload) : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val stateSnap = store.stateFlow.value.audioEffectTrialState
            // A Pending trial is left untouched, and an already Failed one is neither failed again
            // nor switched again.
            if (stateSnap.stage is TrialStatus.Pending || stateSnap.stage is TrialStatus.Failed) return
            val isActive = stateSnap.stage is TrialStatus.Active
            store.dispatch(
                TrialStateReducer(
                    stateSnap.copy(
                        stage = TrialStatus.Failed(reason)
                    )
                )
            )

            // Only a trial that was Active before this call has an applied effect to revert; any
            // other stage stops at the Failed mark.
            if (!isActive) return

            // 会员不降级音效
            if (VideoServiceDelegate.isVip) return

            // 试听结束, 切回无音效
            store.dispatch(
                ItemSwitchAudioMiddlewareAction(
                    audioEffect = AudioEffect.INTELLIGENT_NONE,
                    right = "",
                    true
                )
            )
        }
    }

    /**
     * 按当前 fid 评估试听状态: fid 未变即 no-op; 试听中切换文件时重新确认权益,
     * 其他情况重置状态后刷新权益.
     */
    class Evaluate : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val state = store.stateFlow.value
            val trialState = state.audioEffectTrialState
            // An Active trial survives a file change only if its stored right key is still
            // granted.
            if (trialState.stage is TrialStatus.Active) {
                val isIntraSession = trialState.fid == state.fid
                if (isIntraSession) return
                // fid 切换时重新确认权益, 请求失败视同无权益
                val rightInfo = CloudDriveVideoRightService
                    .requestRightList(listOf(trialState.rightKey))
                if (rightInfo == null || !rightInfo.hasRight(trialState.rightKey)) {
                    store.dispatch(TrialReasonAction(TrialPayload.Default))
                    return
                }
                // The trial stays Active and follows the new fid; its expiry is not refreshed
                // here.
                store.dispatch(
                    TrialStateReducer(
                        trialState.copy(fid = state.fid)
                    )
                )
                return
            }
            // Idle or Failed trials on the same fid need nothing; on a new fid they are reset to
            // the default state first. A Pending trial skips both steps and goes straight to a
            // refresh.
            if (trialState.stage !is TrialStatus.Pending) {
                if (trialState.fid == state.fid) return
                store.dispatch(
                    TrialStateReducer(
                        AudioEffectTrialState()
                    )
                )
            }
            // The Boolean result of refreshRights is not used here.
            store.refreshRights()
        }
    }

    class SwitchAudioOnTrialEnd(
        private val audioEffect: AudioEffect,
        private val right: String
    ) : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            val trialState = store.stateFlow.value.audioEffectTrialState
            // Only an Idle trial, as seeded by refreshRights, can be started; any other stage
            // leaves both the state and the audio unchanged.
            if (trialState.stage !is TrialStatus.Idle) return
            store.dispatch(
                TrialStateReducer(
                    trialState.copy(stage = TrialStatus.Active("", 0L))
                )
            )
            // The switch is dispatched after the stage is set to Active, so a later
            // TrialReasonAction treats the trial as active and reverts the effect.
            store.dispatch(ItemSwitchAudioMiddlewareAction(audioEffect, right))
        }
    }
}
