/*
 * Reports a failed load for one entry: run calls onInfoLoaded with false, the captured info and
 * the constructor's index, so the position is kept instead of -1.
 */
package video.anthology;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class InfoFailRunnable implements Runnable {
    public final AnthologyInfoCallback callback;
    public final VideoAnthologyInfo info;
    public final int index;

    public InfoFailRunnable(AnthologyInfoCallback callback, VideoAnthologyInfo info, int index) {
        this.callback = callback;
        this.info = info;
        this.index = index;
    }

    @Override
    public void run() {
        callback.onInfoLoaded(false, info, index);
    }
}
