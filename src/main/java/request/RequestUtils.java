package request;

import app.disposable.Cancelable;

/** Ends pending requests and subscriptions that pages hold; a null handle is skipped. */
public final class RequestUtils {

    private RequestUtils() {
    }

    /** Cancels the request or subscription, when there is one. */
    public static void cancel(Cancelable cancelable) {
        if (cancelable != null) {
            cancelable.dispose();
        }
    }

    public static void dispose(Cancelable cancelable) {
        cancel(cancelable);
    }
}
