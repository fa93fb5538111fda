/*
 * When run, it calls onInfoLoaded with false, the captured info and index -1, the same call
 * InfoDeliverFalseRunnable makes.
 */
package video.anthology;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class InfoDeliverRunnable implements Runnable {
    public final AnthologyInfoCallback callback;
    public final VideoAnthologyInfo info;

    public InfoDeliverRunnable(AnthologyInfoCallback callback, VideoAnthologyInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.onInfoLoaded(false, info, -1);
    }
}
