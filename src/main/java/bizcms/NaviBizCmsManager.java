package bizcms;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.navigation.biz.cms.CMSNaviBizIdMapData;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the navigation biz pack: the biz id to icon rows and the pack (CMSMultiData) whose image
 * directory holds the icons. The tree names no remote resource for it, so it starts empty and
 * stays empty until set; NaviIconCache then finds no biz icon and falls through.
 */
public final class NaviBizCmsManager {
    private static final NaviBizCmsManager INSTANCE = new NaviBizCmsManager();

    private final Map<String, CMSNaviBizIdMapData> bizIdMap = new HashMap<>();
    private CMSMultiData multiData;

    private NaviBizCmsManager() {
    }

    public static NaviBizCmsManager getInstance() {
        return INSTANCE;
    }

    public synchronized CMSNaviBizIdMapData getBizIdMapData(String bizId) {
        return bizId == null ? null : bizIdMap.get(bizId);
    }

    public synchronized CMSMultiData getMultiData() {
        return multiData;
    }

    public synchronized void setData(CMSMultiData data, Iterable<CMSNaviBizIdMapData> rows) {
        multiData = data;
        bizIdMap.clear();
        if (rows != null) {
            for (CMSNaviBizIdMapData row : rows) {
                if (row != null && row.bizId != null) {
                    bizIdMap.put(row.bizId, row);
                }
            }
        }
    }
}
