package urlconfig;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;

import java.util.ArrayList;
import java.util.List;

/**
 * The business urls (click, exposure and page urls per key and type). The tree names no remote
 * resource for them, so the list starts empty.
 */
public final class UrlConfigManager {

    private static final UrlConfigManager INSTANCE = new UrlConfigManager();

    private UrlConfigManager() {
    }

    public static UrlConfigManager getInstance() {
        return INSTANCE;
    }

    /** The current entries; empty while there are none. */
    public List<BussinessCommonUrlData> getUrlDataList() {
        return new ArrayList<>();
    }
}
