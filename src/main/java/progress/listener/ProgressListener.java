package progress.listener;

/**
 * Reports visibility changes, carrying the playing state, and completion.
 */
public interface ProgressListener {
    void onVisibilityChanged2(boolean playing);

    void onFinished();
}
