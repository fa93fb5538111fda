package app.collect;

/**
 * The local side of collecting items: whether the guide shown after a successful collect is still
 * due, and marking it done. The guide is due until the first successful collect is synced here.
 */
public interface CollectLocalSource<T> {

    /** Whether the collect guide should still be shown. */
    boolean shouldShowGuide();

    /** Stores that the collect guide was shown. */
    void markGuideShown();

    /** Whether a collect made now would be the first one here, so its result shows the guide. */
    default boolean isCollectable() {
        return shouldShowGuide();
    }

    /** Takes in a successful collect on the server: the guide is then done. */
    default void sync() {
        markGuideShown();
    }
}
