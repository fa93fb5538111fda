package hash;

/**
 * Asked between the chunks of a long hash computation; it throws to stop the work, for example
 * when the upload it belongs to was cancelled.
 */
public interface HashCallback {

    void checkCancelled() throws Exception;
}
