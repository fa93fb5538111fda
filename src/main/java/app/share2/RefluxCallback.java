/*
 * Two-outcome callback, success or failure, each receiving a code and a message.
 */
package app.share2;

public interface RefluxCallback {
    void onSuccess(String code, String message);

    void onFailure(String code, String message);
}
