/*
 * Bridges slider callbacks to the play speed view: intermediate level changes finish a speed
 * change tagged "slide", the final level updates the speed, and a blocked interaction may open a
 * pay dialog.
 */
package com.alrivik.feature.player.floatmore;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene;
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate;
import com.alrivik.feature.player.ui.playspeed.MiniPlaySpeedSliderViewV2;

public final class PlaySpeedSliderListener implements MiniPlaySpeedSliderViewV2.LevelCallback {
    final VideoPlaySpeedView playSpeedView;

    PlaySpeedSliderListener(VideoPlaySpeedView videoPlaySpeedView) {
        this.playSpeedView = videoPlaySpeedView;
    }

    @Override
    public void onLevelChanging(int level) {
        this.playSpeedView.finishV2PlaySpeed(level, "slide");
    }

    @Override
    public void onBlockedInteraction() {
        // The pay dialog is offered only to non-VIP users; for VIP users a blocked interaction
        // does nothing.
        if (!VideoServiceDelegate.INSTANCE.isVip()) {
            Store<CloudPlayerItemState> value = (Store) this.playSpeedView.getStoreManager().getCurrentItemStoreFlow().getValue();
            // When the current item store flow holds no store, the pay dialog event is skipped
            // silently.
            if (value != null) {
                value.postEffect(new PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_PLAY_SPEED, null, null, null));
            }
        }
    }

    @Override
    public void onLevelChanged(int level) {
        this.playSpeedView.updateV2PlaySpeed(level);
    }
}
