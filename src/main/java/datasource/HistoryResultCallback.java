/*
 * Last step of a history count: posts a LengthResultTask that answers the Flutter call with the
 * given count on the UI thread.
 */
package datasource;

import com.ucweb.common.util.thread.ThreadManager;

import app.flutter.bridge.LengthResultTask;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import resultcallback.ResultCallback;

/**
 * Replies the history count it is given as "length", on the main thread.
 */
public final class HistoryResultCallback implements ResultCallback {
    private final Map values;
    private final MethodChannel.Result result;

    public HistoryResultCallback(Map values, MethodChannel.Result result) {
        this.values = values;
        this.result = result;
    }

    @Override
    public void result(Object count) {
        // The count must be an Integer; HistoryCallbackAdapter gives the list size.
        ThreadManager.post(ThreadManager.THREAD_UI, new LengthResultTask(values, (Integer) count, result));
    }
}
