/*
 * Queries the mini series from the database on the thread that runs the task. It hands the list to
 * SeriesReplySender, posted on the background thread, which builds and sends the JS API reply.
 */
package solvirex.jsapi;

import com.alrivik.feature.solvirex.db.MiniSeriesDbItem;
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

import java.util.List;

public final class SeriesFetchMiniTask implements Runnable {
    public final JsApiCallback callback;

    public SeriesFetchMiniTask(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        List<MiniSeriesDbItem> seriesInWindow = MiniSeriesDbManager.INSTANCE.queryMiniSeries();

        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new SeriesReplySender(seriesInWindow, callback));
    }
}
