/*
 * When run, it reports the captured info as a failed load: onInfoLoaded gets false, the info and
 * -1 as the index, whatever the info holds.
 */
package video.anthology;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class InfoDeliverFalseRunnable implements Runnable {
    public final AnthologyInfoCallback callback;
    public final VideoAnthologyInfo info;

    public InfoDeliverFalseRunnable(AnthologyInfoCallback callback, VideoAnthologyInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.onInfoLoaded(false, info, -1);
    }
}
