/*
 * When run, asks the current player store to resume its surface, then removes the player view's
 * background and outline clipping; it follows the same steps as the hide runnable but sends
 * RESUME_SURFACE.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;

public final class ResumeSurfaceRunnable implements Runnable {

    public final VideoFloatingWindowManager manager;

    public ResumeSurfaceRunnable(VideoFloatingWindowManager videoFloatingWindowManager) {
        manager = videoFloatingWindowManager;
    }

    @Override
    public final void run() {
        // If the store flow holds null, no resume effect is sent.
        Store<CloudPlayerItemState> playerViewModelStore = (Store) VideoFloatingWindowManager.getItemModel(manager).getStoreFlow().getValue();
        if (playerViewModelStore != null) {
            playerViewModelStore.postEffect(new PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.RESUME_SURFACE));
        }
        // These resets run whether or not a store was found.
        VideoFloatingWindowManager.getPlayerView(manager).setBackground(null);
        VideoFloatingWindowManager.getPlayerView(manager).setClipToOutline(false);
        VideoFloatingWindowManager.getPlayerView(manager).setOutlineProvider(null);
    }
}
