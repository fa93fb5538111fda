package samples;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The camera tabs' local samples (shown by LocalSampleRenderer from files or assets), one data
 * set per tab. The tree names no CMS resource whose download fills them, so the holder starts
 * empty and a tab has no local samples until it is filled.
 */
public final class FileSampleSource {

    private static final Map<CameraSubTabID, CameraSampleCmsData> DATA = new ConcurrentHashMap<>();

    private FileSampleSource() {
    }

    /** The tab's local samples; null when it has none. */
    public static CameraSampleCmsData getData(CameraSubTabID tab) {
        return tab == null ? null : DATA.get(tab);
    }
}
