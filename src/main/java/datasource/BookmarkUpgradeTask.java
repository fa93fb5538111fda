package datasource;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import app.flutter.bridge.LengthResultTask;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Receives the bookmark count of the upgraded (merged, per-user) bookmarks, folders left out, and
 * replies it as "length".
 */
public final class BookmarkUpgradeTask implements ValueCallback<Integer> {
    private final Map values;
    private final MethodChannel.Result result;

    public BookmarkUpgradeTask(Map values, MethodChannel.Result result) {
        this.values = values;
        this.result = result;
    }

    @Override
    public void onReceiveValue(Integer count) {
        ThreadManager.post(ThreadManager.THREAD_UI, new LengthResultTask(values, count == null ? 0 : count, result));
    }
}
