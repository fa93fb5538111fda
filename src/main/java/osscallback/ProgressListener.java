package osscallback;

/**
 * Told how far an object-storage (OSS) transfer has got: bytes sent so far of the total.
 *
 * @param <Request> the transfer's request
 */
public interface ProgressListener<Request> {

    void onProgress(Request request, long currentSize, long totalSize);
}
