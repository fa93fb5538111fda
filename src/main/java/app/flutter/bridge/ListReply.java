package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Runnable that replies with the given list when run. A null list becomes a request_error error
 * with an empty message, not a null success.
 */
public final class ListReply implements Runnable {
    public final List items;
    public final MethodChannel.Result result;

    public ListReply(List items, MethodChannel.Result result) {
        this.items = items;
        this.result = result;
    }

    @Override
    public final void run() {
        List list = this.items;
        MethodChannel.Result result = this.result;
        if (list != null) {
            result.success(list);
        } else {
            result.error("request_error", "", null);
        }
    }
}
