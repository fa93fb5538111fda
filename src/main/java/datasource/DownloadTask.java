package datasource;

import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.uc.quark.QuarkDownloader;
import com.ucweb.common.util.thread.ThreadManager;

import app.flutter.bridge.LengthResultTask;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Counts the user's downloads as the download page lists them (file downloads and video cache
 * tasks) off the main thread and replies the count as "length".
 */
public final class DownloadTask implements Runnable {
    private final Map values;
    private final MethodChannel.Result result;

    public DownloadTask(CommonDataSourceCallHandler handler, Map values, MethodChannel.Result result) {
        this.values = values;
        this.result = result;
    }

    @Override
    public void run() {
        int count = QuarkDownloader.getInstance().getAllTasks().size()
                + VideoCacheDatabaseManager.getInstance().getAllTasks().size();
        ThreadManager.post(ThreadManager.THREAD_UI, new LengthResultTask(values, count, result));
    }
}
