/*
 * When run, notifies the listener with hasVideo false, the stored info and index -1. This is the
 * same call AnthologyItemNotifyTask makes.
 */
package video.anthology.callback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class AnthologyItemNotifyRetryTask implements Runnable {

    public final AnthologyItemListener listener;
    public final VideoAnthologyInfo info;

    public AnthologyItemNotifyRetryTask(AnthologyItemListener listener, VideoAnthologyInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        this.listener.onAnthologyItem(false, this.info, -1);
    }
}
