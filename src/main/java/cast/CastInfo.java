package cast;

import com.uc.mirror.CastMediaInfo;
import com.uc.mirror.ProjectionDevice;

/**
 * One cast the cast page was opened for or asked to begin: the video to cast and, once the user
 * picked one, the device to cast it to (null while none is picked).
 */
public final class CastInfo {

    private final CastMediaInfo mediaInfo;
    private final ProjectionDevice device;

    public CastInfo(CastMediaInfo mediaInfo, ProjectionDevice device) {
        this.mediaInfo = mediaInfo;
        this.device = device;
    }

    public CastMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public ProjectionDevice getDevice() {
        return device;
    }
}
