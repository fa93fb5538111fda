/*
 * A player manipulator whose view is a FloatSideManipulatorView created once in the constructor.
 * getView returns that same instance on every call, so callers share one view for the lifetime of
 * the manipulator.
 */
package app.videoplayer.floatside;

import android.content.Context;
import android.view.View;

import message.FeedbackObserver;
import com.alrivik.feature.video.player.BaseManipulator;
import com.alrivik.feature.video.player.manipulator.floatsideManipulator.FloatSideManipulatorView;
import player.PlayerHost;

public class FloatSidePlayerView extends BaseManipulator<Boolean> {
    private final FloatSideManipulatorView floatSideView;

    public FloatSidePlayerView(Context context, FeedbackObserver feedbackObserver, PlayerHost playerHost) {
        // The superclass gets the context, observer and host, with null as its fourth argument.
        super(context, feedbackObserver, playerHost, null);
        this.floatSideView = new FloatSideManipulatorView(context);
    }

    @Override // com.alrivik.feature.video.player.BaseManipulator
    public View getView() {
        return this.floatSideView;
    }
}
