package progress.listener;

/**
 * Reports visibility changes, carrying the playing state, and completion.
 */
public interface ProgressListener {
    /** Views with nothing to start or stop when shown or hidden leave this as it is. */
    default void onVisibilityChanged2(boolean playing) {
    }

    void onFinished();
}
