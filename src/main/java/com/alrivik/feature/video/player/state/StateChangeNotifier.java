package com.alrivik.feature.video.player.state;

/**
 * Notifies a presenter of the values of its views in a player state table; see
 * {@link MediaPlayerStateData#setListener(StateChangeListener)}.
 */
public final class StateChangeNotifier {

    private StateChangeNotifier() {
    }

    /** Hears the new value of a view. */
    public interface StateChangeListener {
        void onViewStateChanged(int viewId, Object value);
    }
}
