/*
 * Adds the stored constellation to the request's own map and answers the Flutter call with that
 * map, moving only the reply to the UI thread.
 */
package datasource;

import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.alrivik.feature.usercenter.constellation.ConstellationStore;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Reads the constellation the user picked ("constellation_name", "constellation_date") off the
 * main thread and replies it.
 */
public final class ConstellationTask implements Runnable {
    private final Map values;
    private final MethodChannel.Result result;

    public ConstellationTask(CommonDataSourceCallHandler handler, Map values, MethodChannel.Result result) {
        this.values = values;
        this.result = result;
    }

    @Override
    public void run() {
        // Merged in place: the caller's keys stay unless the store has the same key.
        values.putAll(ConstellationStore.getAll());
        ThreadManager.post(ThreadManager.THREAD_UI, () -> result.success(values));
    }
}
