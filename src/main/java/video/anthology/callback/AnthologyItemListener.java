package video.anthology.callback;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

/**
 * Receives one anthology item; index is -1 when the caller has no position for it.
 */
public interface AnthologyItemListener {
    /**
     * @param hasVideo 是否已有视频信息
     * @param videoInfo 视频数据
     * @param index 索引
     */
    void onAnthologyItem(boolean hasVideo, @NonNull VideoAnthologyInfo videoInfo, int index);
}
