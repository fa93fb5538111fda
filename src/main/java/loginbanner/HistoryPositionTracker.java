package loginbanner;

import fv2.KeyValueStore;

/**
 * Keeps the state of the login banner of the history window across visits: whether the user
 * closed it. {@link LoginBannerCloseTask} records a close, {@link LoginBannerShowTask} reads it.
 */
public final class HistoryPositionTracker {

    private static final String KEY_BANNER_CLOSED = "history_login_banner_closed";

    /** Whether the bookmark tab (index 0) of the bookmark and history window is selected. */
    private volatile boolean bookmarkTabSelected;
    /** The position last reported by a history list page. */
    private volatile int position;

    private HistoryPositionTracker() {
    }

    private static class InstanceHolder {
        static final HistoryPositionTracker instance = new HistoryPositionTracker();
    }

    public static HistoryPositionTracker getInstance() {
        return InstanceHolder.instance;
    }

    /** Whether the user closed the banner. */
    public boolean isBannerClosed() {
        return KeyValueStore.getBoolean(KEY_BANNER_CLOSED, false);
    }

    /** Records that the user closed the banner. */
    public void markBannerClosed() {
        KeyValueStore.putBoolean(KEY_BANNER_CLOSED, true);
    }

    /** Records whether the bookmark tab is the selected one. */
    public void setBookmarkTabSelected(boolean selected) {
        bookmarkTabSelected = selected;
    }

    /** Records the position a history list page reports. */
    public void setPosition(int pos) {
        position = pos;
    }

    /** The same as setPosition. */
    public void updatePosition(int pos) {
        setPosition(pos);
    }
}
