/*
 * When run, asks the current player store to hide its surface, then removes the player view's
 * background and outline clipping.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;

public final class HideSurfaceRunnable implements Runnable {

    public final VideoFloatingWindowManager manager;

    public HideSurfaceRunnable(VideoFloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The store flow can hold null; in that case no hide effect is sent.
        Store<CloudPlayerItemState> playerViewModelStore = (Store) VideoFloatingWindowManager.getItemModel(manager).getStoreFlow().getValue();
        if (playerViewModelStore != null) {
            playerViewModelStore.postEffect(new PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.HIDE_SURFACE));
        }
        // These view resets run even when there is no store, so the view is always left unclipped
        // and without a background.
        VideoFloatingWindowManager.getPlayerView(manager).setBackground(null);
        VideoFloatingWindowManager.getPlayerView(manager).setClipToOutline(false);
        VideoFloatingWindowManager.getPlayerView(manager).setOutlineProvider(null);
    }
}
