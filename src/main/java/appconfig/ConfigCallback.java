package appconfig;

/** Told once the remote config has loaded, failed, or timed out. */
public interface ConfigCallback extends configcallback.ConfigCallback {

    void onConfigLoaded(boolean isSuccess, boolean isTimeout);

    @Override
    default void onConfigResult(boolean success, boolean second) {
        onConfigLoaded(success, second);
    }
}
