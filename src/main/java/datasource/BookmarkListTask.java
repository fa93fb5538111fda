package datasource;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import app.flutter.bridge.LengthResultTask;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Receives the count of the device's own bookmark list (bookmarks with no user id, folders left
 * out) and replies it as "length".
 */
public final class BookmarkListTask implements ValueCallback<Long> {
    private final Map values;
    private final MethodChannel.Result result;

    public BookmarkListTask(Map values, MethodChannel.Result result) {
        this.values = values;
        this.result = result;
    }

    @Override
    public void onReceiveValue(Long count) {
        ThreadManager.post(ThreadManager.THREAD_UI, new LengthResultTask(values, count == null ? 0 : count.intValue(), result));
    }
}
