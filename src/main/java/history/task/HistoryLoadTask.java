/*
 * Starts a video history count on a ThreadManager thread instead of the caller's thread; when the
 * count arrives, the callback passes it to HistoryStatKeys.onVideoCount together with a new map
 * made for this run.
 */
package history.task;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryLoader;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public final class HistoryLoadTask implements Runnable {
    @Override
    public final void run() {
        HashMap statMap = new HashMap<>();
        VideoHistoryLoader loader = VideoHistoryLoader.getInstance();
        ValueCallback<Integer> callback = count -> HistoryStatKeys.onVideoCount(statMap, count);
        ThreadManager.execute(() -> VideoHistoryLoader.loadCount(loader, callback));
    }
}
