/*
 * Callback for an operation that reports its start, a string result, or a failure with an int code
 * and a message.
 */
package callback;

public interface ResultCallback {
    String onSuccess(String result);

    void onStart();

    void onFail(int code, String msg);
}
