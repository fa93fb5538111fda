package videoinfo;

import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.constant.VideoConstant.VideoViewType;

/** Version of the player core of a view type, for the developer settings. */
public final class VideoUtil {

    private VideoUtil() {
    }

    /** The Apollo engine's version ("" while none reported); other view types carry none. */
    public static String getCoreVersion(VideoViewType type) {
        return type == VideoViewType.APOLLO ? ApolloInitializer.version : "";
    }
}
