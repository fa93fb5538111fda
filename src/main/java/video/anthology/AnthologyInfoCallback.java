/*
 * Callback for loading one anthology entry, taking a success flag, the info object and an index.
 */
package video.anthology;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public interface AnthologyInfoCallback {

    /**
     * anthology info loaded
     */
    void onInfoLoaded(boolean isSuccess, @NonNull VideoAnthologyInfo info, int index);
}
