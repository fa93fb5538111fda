/*
 * Reports an anthology item to the listener with the index given at construction and hasVideo
 * fixed at false, whatever info.videoInfo holds.
 */
package video.anthology.callback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class AnthologyNoVideoNotifyTask implements Runnable {

    public final AnthologyItemListener listener;
    public final VideoAnthologyInfo info;
    public final int index;

    public AnthologyNoVideoNotifyTask(AnthologyItemListener listener, VideoAnthologyInfo videoInfo, int index) {
        this.listener = listener;
        this.info = videoInfo;
        this.index = index;
    }

    @Override
    public void run() {
        this.listener.onAnthologyItem(false, this.info, this.index);
    }
}
