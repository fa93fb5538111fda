/*
 * Player manipulator that shows a ZendeVikManipulatorView and sends message 10501 to the observer
 * when its action is clicked. On message 125 it refreshes the view from the player's callback
 * data.
 */
package app.zendevik;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BaseManipulator;
import com.alrivik.feature.video.player.manipulator.zendevik.ZendeVikManipulatorView;

import message.FeedbackObserver;
import message.MessageBundle;
import player.PlayerHost;

public class ZendeVikPlayerView extends BaseManipulator<Boolean> {

    private final ZendeVikManipulatorView zendeVikView;

    public ZendeVikPlayerView(Context context, FeedbackObserver msgObserver, PlayerHost player) {
        super(context, msgObserver, player, null);
        zendeVikView = new ZendeVikManipulatorView(context);
        // The click passes null for both message parameters.
        zendeVikView.setActionClickListener(v -> mObserver.handleMessage(10501, null, null));
    }

    @Override
    public View getView() {
        return zendeVikView;
    }

    @Override
    public boolean onMsg(int code, MessageBundle param, MessageBundle result) {
        // Any other code returns false and leaves the view unchanged.
        if (code != 125) {
            return false;
        }
        boolean isZendeVik = mPlayer.getPlayerCallbackData().isZendeVik();
        zendeVikView.setZendeVik(isZendeVik);
        return true;
    }
}
