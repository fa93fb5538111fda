/*
 * Clears all browsing history through the shared history manager, then answers the Flutter call
 * with a map holding success true. The handler queues it through ThreadManager instead of running
 * it inline.
 */
package app.flutter;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class DeleteAllHistoryTask implements Runnable {
    public final MethodChannel.Result result;

    public DeleteAllHistoryTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        HistoryDataManager.getInstance().deleteAll();
        HashMap response = new HashMap();
        response.put("success", Boolean.TRUE);
        this.result.success(response);
    }
}
