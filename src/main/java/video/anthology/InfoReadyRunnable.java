/*
 * Delivers a loaded entry with its index, deriving success from the data: the flag is true only
 * when info.videoInfo is non-null, and a null info throws when run.
 */
package video.anthology;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class InfoReadyRunnable implements Runnable {
    public final AnthologyInfoCallback callback;
    public final VideoAnthologyInfo info;
    public final int index;

    public InfoReadyRunnable(AnthologyInfoCallback callback, VideoAnthologyInfo info, int index) {
        this.callback = callback;
        this.info = info;
        this.index = index;
    }

    @Override
    public void run() {
        callback.onInfoLoaded(info.videoInfo != null, info, index);
    }
}
