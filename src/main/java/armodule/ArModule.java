package armodule;

/** The AR feature module, as the app talks to it once it is loaded. */
public interface ArModule {

    /** Told with the module's answer, a JSON object. */
    interface ResultCallback {
        void onResult(Object result);
    }

    /** Answers whether this device can run the AR features. */
    void checkSupport(ResultCallback callback);
}
