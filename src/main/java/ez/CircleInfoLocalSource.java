package ez;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.manager.circleinfo.data.model.CircleFundamentalInfo;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.framework.arch.UiResource;

/**
 * The source that circle info updates are handed to (see app.circle.CircleInfoRepository).
 * The tree names no service endpoint for submitting a circle's cover, title or description, so no
 * update is sent: every call answers with an error and the circle's info stays as the server last
 * gave it.
 */
public class CircleInfoLocalSource {

    /**
     * imageInfo, title and desc may each be null (only the parts being changed are given).
     */
    @NonNull
    public UiResource<CircleFundamentalInfo> updateCircleInfo(@NonNull String circleId,
                                                              ImageInfo imageInfo,
                                                              String title,
                                                              String desc) {
        return UiResource.error();
    }
}
