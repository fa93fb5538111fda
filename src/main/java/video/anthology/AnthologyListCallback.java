/*
 * Callback for loading an anthology list, taking success, retry and completeness flags, a message
 * and the entries.
 */
package video.anthology;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

import java.util.List;

public interface AnthologyListCallback {

    /**
     * anthology loaded
     */
    void onAnthologyLoaded(boolean isSuccess, boolean needRetry, boolean isAll, @NonNull String message, @NonNull List<VideoAnthologyInfo> anthology);
}
