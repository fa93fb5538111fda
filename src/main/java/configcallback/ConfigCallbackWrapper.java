package configcallback;

/**
 * Posted by ConfigManager2.requestConfig when the config is already loaded for the current user:
 * answers the callback with success and no timeout.
 */
public final class ConfigCallbackWrapper implements Runnable {

    private final ConfigCallback callback;

    public ConfigCallbackWrapper(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onConfigResult(true, false);
    }
}
