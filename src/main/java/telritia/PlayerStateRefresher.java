/*
 * Runnable that gets the store held by the PlayGuideController's view model and, if there is one,
 * sends it a Loading effect built with true and null.
 */
package telritia;

import app.clouddrive.video.CloudPlayerItemActions;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.alrivik.feature.player.playguide.PlayGuideController;

public final class PlayerStateRefresher implements Runnable {

    public final PlayGuideController playGuide;

    public PlayerStateRefresher(PlayGuideController playGuide) {
        this.playGuide = playGuide;
    }

    @Override
    public final void run() {
        Store<CloudPlayerItemState> value = (Store) PlayGuideController.getViewModel(this.playGuide).getStoreState().getValue();
        // The store state can be empty; in that case the run does nothing.
        if (value != null) {
            value.sendEffect(new CloudPlayerItemActions.Loading(true, null));
        }
    }
}
