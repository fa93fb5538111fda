/*
 * Gives the size of the video history records list to the Flutter call: run counts on whatever
 * thread calls it, then a LengthResultTask posted to the UI thread answers with the request's map.
 */
package datasource;

import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.ucweb.common.util.thread.ThreadManager;

import app.flutter.bridge.LengthResultTask;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Counts the user's video history off the main thread and replies the count as "length".
 */
public final class VideoHistoryTask implements Runnable {
    private final Map values;
    private final MethodChannel.Result result;

    public VideoHistoryTask(CommonDataSourceCallHandler handler, Map values, MethodChannel.Result result) {
        this.values = values;
        this.result = result;
    }

    @Override
    public void run() {
        // Counts the records the manager holds now; an empty history gives 0.
        int count = VideoHistoryManager.getInstance().getRecords().size();
        ThreadManager.post(ThreadManager.THREAD_UI, new LengthResultTask(values, count, result));
    }
}
