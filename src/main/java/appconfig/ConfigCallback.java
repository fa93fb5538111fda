package appconfig;

/** Told once the remote config has loaded, failed, or timed out. */
public interface ConfigCallback extends configcallback.ConfigCallback {

    void onConfigLoaded(boolean isSuccess, boolean isTimeout);
}
