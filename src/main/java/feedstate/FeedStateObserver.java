package feedstate;

/**
 * Told when the state of the feeds it shows changed, so it can redraw them.
 */
public interface FeedStateObserver {
    void onFeedStateChanged();
}
