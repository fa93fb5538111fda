package samples;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The camera tabs' remote samples (shown by RemoteSampleRenderer), one data set per tab. The tree
 * names no CMS resource that delivers them, so the holder starts empty and a tab has no remote
 * samples until it is filled.
 */
public final class AssetSampleSource {

    private static final Map<CameraSubTabID, CameraSampleCmsData> DATA = new ConcurrentHashMap<>();

    private AssetSampleSource() {
    }

    /** The tab's remote samples; null when it has none. */
    public static CameraSampleCmsData getData(CameraSubTabID tab) {
        return tab == null ? null : DATA.get(tab);
    }
}
