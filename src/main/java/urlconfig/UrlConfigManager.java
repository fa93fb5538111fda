package urlconfig;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.List;

/** The business urls (click, exposure and page urls per key and type) that CMS delivers. */
public final class UrlConfigManager {

    /** The CMS resource that lists the business urls. */
    static final String RES_CODE = "cms_business_common_url_config";

    private static final UrlConfigManager INSTANCE = new UrlConfigManager();

    private UrlConfigManager() {
    }

    public static UrlConfigManager getInstance() {
        return INSTANCE;
    }

    /** The current entries, read anew on each call; empty when CMS has none. */
    public List<BussinessCommonUrlData> getUrlDataList() {
        try {
            CMSData<BussinessCommonUrlData> data =
                    CMSService.getInstance().getDataConfig(RES_CODE, BussinessCommonUrlData.class);
            if (data != null && data.getBizDataList() != null) {
                return new ArrayList<>(data.getBizDataList());
            }
        } catch (RuntimeException e) {
            // A broken configuration counts as none.
        }
        return new ArrayList<>();
    }
}
