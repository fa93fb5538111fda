package resource;

/**
 * Hears the download of a reader voice / audio resource (by its id or name): its progress, its
 * success, or its failure with a message. A failure reaches the form the listener overrides.
 */
public interface ResourceDownloadListener {

    void onSuccess(String resId);

    default void onProgress(String resId, int progress) {
    }

    /** The download failed with {@code error}; hands on to {@link #onFailed}. */
    default void onFailure(String resId, String error) {
        onFailed(resId, error);
    }

    default void onFailed(String resId, String error) {
    }

    /** The same as {@link #onFailure}, for a failure before the download began. */
    default void onError(String resId, String error) {
        onFailure(resId, error);
    }
}
