/*
 * Queries every stored series from the mini-series database on the thread that runs the task. It
 * then posts the list to the background thread, where SeriesReplySenderAlt serializes it and
 * replies to the JS API callback.
 */
package solvirex.jsapi;

import com.alrivik.feature.solvirex.db.MiniSeriesDbItem;
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

import java.util.List;

public final class SeriesFetchAllTask implements Runnable {
    public final JsApiCallback callback;

    public SeriesFetchAllTask(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        List<MiniSeriesDbItem> allSeries = MiniSeriesDbManager.INSTANCE.queryAllSeries();

        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new SeriesReplySenderAlt(allSeries, callback));
    }
}
