/*
 * Runnable that forwards a list to Dart. Any non-null list, even an empty one, is sent as success,
 * while null becomes a request_error with an empty message.
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class ListResultTask implements Runnable {
    public final List list;
    public final MethodChannel.Result result;
    public ListResultTask(List list, MethodChannel.Result result) {
        this.list = list;
        this.result = result;
    }

    @Override
    public final void run() {
        List list = this.list;
        MethodChannel.Result result = this.result;
        if (list != null) {
            result.success(list);
        } else {
            result.error("request_error", "", null);
        }
    }
}
