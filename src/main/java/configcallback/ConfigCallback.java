package configcallback;

/**
 * Told when a request for the remote config (ConfigManager2.requestConfig) has finished: whether
 * it succeeded, and the second flag the manager reports with it (false from the manager itself,
 * set on a timeout). The packages' own ConfigCallback forms extend this and hand the result on to
 * their method.
 */
public interface ConfigCallback {

    void onConfigResult(boolean success, boolean second);
}
