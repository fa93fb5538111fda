package tabstate;

/**
 * Whether the camera tab bars are being scrolled: set when a drag starts, cleared when an item
 * has settled in the center. Tab data changes wait while a scroll is going on.
 */
public final class TrackerHolder {

    private static final TrackerHolder INSTANCE = new TrackerHolder();

    private volatile boolean scrolling;

    private TrackerHolder() {
    }

    public static TrackerHolder getInstance() {
        return INSTANCE;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** A drag or fling of a tab bar began. */
    public void onScrollStarted() {
        scrolling = true;
    }

    /** The scroll ended with an item settled in the center. */
    public void onItemSettled() {
        scrolling = false;
    }
}
