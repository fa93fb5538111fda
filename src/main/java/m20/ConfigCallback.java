package m20;

/**
 * Told when a request for the remote config has finished: whether it succeeded, and the second
 * flag the config manager reports with it. A config manager's result arrives as
 * {@link #onConfigResult} and is passed on to {@link #onComplete}.
 */
public interface ConfigCallback extends configcallback.ConfigCallback {

    void onComplete(boolean success, boolean changeState);

    default void onConfigResult(boolean success, boolean changeState) {
        onComplete(success, changeState);
    }
}
