/*
 * Wraps a ModelChangeListener so that each model change is posted to a BaseTaskHandler built on
 * the given Looper. The wrapped listener is then called from that handler, not directly on the
 * thread that reported the change.
 */
package m3u8.callback;

import android.os.Looper;

import androidx.annotation.NonNull;

import task.DownloadTask;
import util.BaseTaskHandler;
import logging.Logger2;

/**
 * m3u8任务的回调观察者
 */
public class M3u8ModelNotifier implements ModelChangeListener {

    private BaseTaskHandler handler;

    private ModelChangeListener rawListener;

    public M3u8ModelNotifier(@NonNull ModelChangeListener rawListener, Looper looper) {
        Logger2.checkNotNull(rawListener);
        this.rawListener = rawListener;
        this.handler = new BaseTaskHandler("M3U8FileModelChangeNotifer", looper);
    }

    @Override
    public void onModelChanged(DownloadTask modelChanged, String message) {
        handler.post(() -> {
            rawListener.onModelChanged(modelChanged, message);
        });
    }
}
