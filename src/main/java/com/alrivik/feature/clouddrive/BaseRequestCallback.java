package com.alrivik.feature.clouddrive;

/**
 * A cloud drive request callback that hands over the (decrypted) body as text, or the error.
 *
 * <p>Subclasses know the two outcomes under two names each: the body as onSuccess or
 * openTargetPage, the error as onError or onFailure. The first name passes to the second, so a
 * subclass overrides whichever it uses.
 */
public abstract class BaseRequestCallback extends CloudDriveHttpCallback {

    @Override
    protected void onData(String responseString) {
        onSuccess(responseString);
    }

    /** The body of a response. */
    protected void onSuccess(String response) {
        openTargetPage(response);
    }

    /** Same as {@link #onSuccess(String)}. */
    protected void openTargetPage(String response) {
    }

    /** A failed request (-1 for a network failure). */
    @Override
    protected void onError(int code, String message) {
        onFailure(code, message);
    }

    /** Same as {@link #onError(int, String)}. */
    protected void onFailure(int code, String message) {
    }
}
