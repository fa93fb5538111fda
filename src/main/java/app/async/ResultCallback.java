package app.async;

/**
 * interface that must be implemented,
 * for receiving callbacks that task successfully
 * or unsuccessfully completed
 */
public interface ResultCallback {

    /**
     * callback to be called after task was successfully completed
     */
    void onSuccess();

    /**
     * callback to be called after task was failed
     */
    void onError();

}
