package skinconfig;

/** A config request's result as the skin handlers take it: onConfigured(success, second). */
public interface ConfigCallback extends configcallback.ConfigCallback {

    void onConfigured(boolean success, boolean second);

    @Override
    default void onConfigResult(boolean success, boolean second) {
        onConfigured(success, second);
    }
}
