package longpiccms;

import com.alrivik.feature.share.cms.LongLorraFenCmsData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

/**
 * The configured look of the long-picture share (its title and QR code link). The first item of
 * a config handed to {@link #onMultiDataChanged} is used. The tree names no remote resource for
 * it, so it is null until then, and the caller falls back to its own defaults.
 */
public class LongPicCmsManager implements MultiDataConfigListener<LongLorraFenCmsData> {

    private static final class Holder {
        private static final LongPicCmsManager INSTANCE = new LongPicCmsManager();
    }

    private volatile LongLorraFenCmsData cmsData;

    private LongPicCmsManager() {
    }

    public static LongPicCmsManager getInstance() {
        return Holder.INSTANCE;
    }

    public LongLorraFenCmsData getData() {
        return cmsData;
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
