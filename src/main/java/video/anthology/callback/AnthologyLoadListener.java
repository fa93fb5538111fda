/*
 * Declares one callback taking three boolean flags, a non-null drive id and a non-null list of
 * VideoAnthologyInfo.
 */
package video.anthology.callback;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

import java.util.List;

public interface AnthologyLoadListener {
    void onAnthologyLoaded(boolean success, boolean requestByServer, boolean hasMore, @NonNull String driveId, @NonNull List<VideoAnthologyInfo> list);
}
