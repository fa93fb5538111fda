/*
 * Dispatches a HIDE_SURFACE play action to the current item store, if one exists, then clears the
 * player view's background, outline clipping and outline provider.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;

import app.clouddrive.video.CloudPlayerItemActions;

public final class HideSurfaceTask implements Runnable {
    public final VideoFloatingWindowManager player;

    public HideSurfaceTask(VideoFloatingWindowManager cloudPlayerController) {
        this.player = cloudPlayerController;
    }

    @Override
    public final void run() {
        VideoFloatingWindowManager player = this.player;
        // The store flow may not hold a store yet; in that case the dispatch is skipped, but the
        // view is still reset.
        Store<CloudPlayerItemState> value = (Store) VideoFloatingWindowManager.getItemModel(player).getStoreFlow().getValue();
        if (value != null) {
            value.dispatch(new CloudPlayerItemActions.UpdatePlayAction(PlayActionStatus.HIDE_SURFACE));
        }
        VideoFloatingWindowManager.getPlayerView(player).setBackground(null);
        VideoFloatingWindowManager.getPlayerView(player).setClipToOutline(false);
        VideoFloatingWindowManager.getPlayerView(player).setOutlineProvider(null);
    }
}
