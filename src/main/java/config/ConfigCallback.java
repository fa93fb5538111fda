package config;

/** A config request's result as the pre-publish check takes it: loadConfig(success, second). */
public interface ConfigCallback extends configcallback.ConfigCallback {

    void loadConfig(boolean success, boolean second);

    @Override
    default void onConfigResult(boolean success, boolean second) {
        loadConfig(success, second);
    }
}
