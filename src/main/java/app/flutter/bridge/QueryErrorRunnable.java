/*
 * Answers a Flutter call with the error code query_error, the exception's message (null if it has
 * none) and no details.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

public final class QueryErrorRunnable implements Runnable {

    public final MethodChannel.Result result;

    public final Exception exception;

    public QueryErrorRunnable(MethodChannel.Result result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.result.error("query_error", this.exception.getMessage(), null);
    }
}
