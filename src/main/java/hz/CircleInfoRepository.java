package hz;

import androidx.lifecycle.LiveData;

import com.norveza.platform.community.quark.circle.manager.circleinfo.data.model.CircleFundamentalInfo;
import com.norveza.platform.framework.arch.UiResource;

/**
 * What the circle info page holds: the circle's info as it loads. {@link CircleInfoRepositoryImpl}
 * is the one implementation.
 */
public interface CircleInfoRepository {

    /** The latest load state of the circle's info. */
    LiveData<UiResource<CircleFundamentalInfo>> getInfoData();
}
