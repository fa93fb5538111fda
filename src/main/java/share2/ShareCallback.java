/*
 * Receives the outcome of a share: completion details, an error with code and platform, or a
 * cancellation.
 */
package share2;

public interface ShareCallback {
    void onShareComplete(String callback, String shareUrl, String platform, String content);
    void onShareError(int code, String msg, String platform);
    void onCancel();
}
