package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings

/**
 * Middleware action for handling smart quality switch play operations.
 *
 * It performs the switch by:
 * 1. Pausing current playback
 * 2. Resetting video transformation settings to default
 * 3. Enabling the auto switch setting for SmoothFail and SmoothFailSilent sources
 * 4. Stopping playback for the SmoothFail source
 * 5. Triggering the actual smart quality switch via side effect
 *
 * @param switchFrom Source of the switch operation
 * @param reloadVideoScene Reload scene identifier stored with the reset state
 */
internal class ItemHandleSwitchSmartQualityPlayMiddlewareAction(
    private val switchFrom: SmartQualityStatus.SwitchFrom = SmartQualityStatus.SwitchFrom.SmoothFail,
    private val reloadVideoScene: ReloadVideoScene = ReloadVideoScene.DEFAULT
) : Middleware<CloudPlayerItemState> {

    /**
     * The default switchFrom is SmoothFail, so a no-argument action takes the full path: the auto
     * switch setting is enabled and STOP is requested before the switch.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // 1. Pause UI immediately for smooth transition
        store.emitEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
        
        // 2. Reset video transformation to default
        store.dispatch(PlayerItemPatch(
            playerTransformInfo = defaultPlayerTransformInfo,
            resizeMode = ResizeMode.R_100,
            videoScaleMode = VideoScaleMode.FIT,
            reloadVideoScene = reloadVideoScene
        ))


        // Both smooth-fail sources enable the auto switch setting. Any other source leaves it as
        // it was.
        if (switchFrom == SmartQualityStatus.SwitchFrom.SmoothFail ||
            switchFrom == SmartQualityStatus.SwitchFrom.SmoothFailSilent) {
            // This is set before the switch effect is emitted. This action only ever sets it to
            // true and never clears it.
            PlayerSettings.setAutoSwitchToHighVip(true)
        }

        // Only SmoothFail requests STOP. SmoothFailSilent stays at the earlier PAUSE and goes
        // straight to the switch request.
        if (switchFrom == SmartQualityStatus.SwitchFrom.SmoothFail) {
            store.emitEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.STOP))
        }

        
        // 3. Trigger smart quality switch play
        store.emitEffect(PlayerIntent.SwitchSmartQualityPlay(
            switchFrom = switchFrom,
        ))
    }
}
