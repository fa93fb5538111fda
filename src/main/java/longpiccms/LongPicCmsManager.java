package longpiccms;

import com.alrivik.feature.share.cms.LongLorraFenCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

/**
 * The configured look of the long-picture share (its title and QR code link). The first item of
 * the config is used; it is read on first use and replaced whenever the config changes. Null
 * when nothing is configured, and the caller then falls back to its own defaults.
 */
public class LongPicCmsManager implements MultiDataConfigListener<LongLorraFenCmsData> {

    private static final String CMS_KEY = "cms_long_pic_share_config";

    private static final class Holder {
        private static final LongPicCmsManager INSTANCE = new LongPicCmsManager();
    }

    private volatile LongLorraFenCmsData cmsData;
    private boolean initialized;

    private LongPicCmsManager() {
    }

    public static LongPicCmsManager getInstance() {
        return Holder.INSTANCE;
    }

    public LongLorraFenCmsData getData() {
        ensureLoaded();
        return cmsData;
    }

    private synchronized void ensureLoaded() {
        if (!initialized) {
            CMSMultiData<LongLorraFenCmsData> multiData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, LongLorraFenCmsData.class);
            cmsData = firstOf(multiData);
            CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, true, this);
            // Set last: if the read throws, the next call tries again.
            initialized = true;
        }
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<LongLorraFenCmsData> multiData, boolean fromCache) {
        cmsData = firstOf(multiData);
    }

    private static LongLorraFenCmsData firstOf(CMSMultiData<LongLorraFenCmsData> multiData) {
        if (multiData == null || CollectionUtils.isEmpty(multiData.getBizDataList())) {
            return null;
        }
        return multiData.getBizDataList().get(0);
    }
}
