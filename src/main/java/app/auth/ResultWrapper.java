/*
 * Wraps an integer result code, optionally paired with a ResultListener, and is built through
 * static factories.
 */
package app.auth;

public class ResultWrapper {
    private int code;
    private ResultListener listener;

    /**
     * An empty listener type; wrappers hold only a reference to it.
     */
    public static class ResultListener {
    }

    /**
     * Leaves the listener null, so getListener returns null for wrappers built here.
     */
    public static ResultWrapper create(int code, String message) {
        ResultWrapper wrapper = new ResultWrapper();
        wrapper.code = code;
        return wrapper;
    }

    /**
     * Stores both the code and the given listener, which getListener later returns.
     */
    public static ResultWrapper createWithCallback(int code, ResultListener listener) {
        ResultWrapper wrapper = new ResultWrapper();
        wrapper.code = code;
        wrapper.listener = listener;
        return wrapper;
    }

    public static ResultWrapper createWithListener(int code, String message, ResultListener listener) {
        ResultWrapper wrapper = new ResultWrapper();
        wrapper.code = code;
        wrapper.listener = listener;
        return wrapper;
    }

    public int getCode() {
        return this.code;
    }

    public ResultListener getListener() {
        return this.listener;
    }
}
