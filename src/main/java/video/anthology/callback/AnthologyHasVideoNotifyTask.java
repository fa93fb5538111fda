/*
 * Reports an anthology item to the listener with its stored index. hasVideo is true when
 * info.videoInfo is non-null, and it is checked when run executes, not at construction.
 */
package video.anthology.callback;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public final class AnthologyHasVideoNotifyTask implements Runnable {

    public final AnthologyItemListener listener;
    public final VideoAnthologyInfo info;
    public final int index;

    public AnthologyHasVideoNotifyTask(AnthologyItemListener listener, VideoAnthologyInfo videoInfo, int index) {
        this.listener = listener;
        this.info = videoInfo;
        this.index = index;
    }

    @Override
    public void run() {
        this.listener.onAnthologyItem(this.info.videoInfo != null, this.info, this.index);
    }
}
