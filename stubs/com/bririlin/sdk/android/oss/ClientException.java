/*
 * Stand-in for the object storage (OSS) Android SDK's client exception, which the app's SDK copy
 * keeps under this package and no public registry serves under it: a failure on the client side
 * (no network, a bad request, a cancelled task), with the flag that tells a cancellation apart.
 */
package com.bririlin.sdk.android.oss;

public class ClientException extends Exception {

    private final Boolean canceledException;

    public ClientException() {
        this(null, null, Boolean.FALSE);
    }

    public ClientException(String message) {
        this(message, null, Boolean.FALSE);
    }

    public ClientException(Throwable cause) {
        this(cause == null ? null : cause.toString(), cause, Boolean.FALSE);
    }

    public ClientException(String message, Throwable cause) {
        this(message, cause, Boolean.FALSE);
    }

    public ClientException(String message, Throwable cause, Boolean isCancelled) {
        super(message, cause);
        this.canceledException = isCancelled != null ? isCancelled : Boolean.FALSE;
    }

    /** The task was cancelled rather than failed. */
    public Boolean isCanceledException() {
        return canceledException;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        Throwable cause = getCause();
        return cause == null || message == null || message.equals(cause.toString())
                ? message : message + "\n[ErrorMessage]: " + cause.getMessage();
    }
}
