package progress;

/**
 * Hears the progress of a transfer (an upload or download request): the request it belongs to,
 * the bytes done so far and the total bytes.
 */
public interface ProgressListener {

    void onProgress(Object request, long currentSize, long totalSize);
}
