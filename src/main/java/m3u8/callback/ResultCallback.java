/*
 * Two-outcome callback: onSuccess or onFail, each with a message.
 */
package m3u8.callback;

public interface ResultCallback {

    void onSuccess(String msg);

    void onFail(String msg);

}
