package topbanner;

import androidx.annotation.Nullable;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Keeps the scan home's top banner data from CMS ("cms_sk_home_top_banner"): load reads the
 * current configuration and follows its changes; the listener (held weakly, so a released page
 * presenter is not kept) hears every change.
 */
public final class TopBannerManager implements TopBannerModel, MultiDataConfigListener<SKTopBannerData> {

    private static final String CMS_KEY = "cms_sk_home_top_banner";
    private static final TopBannerManager INSTANCE = new TopBannerManager();

    @Nullable
    private SKTopBannerData data;
    @Nullable
    private WeakReference<TopBannerListener> listener;
    private boolean loaded;

    private TopBannerManager() {
    }

    public static TopBannerManager getInstance() {
        return INSTANCE;
    }

    /** Reads the configured banner once and from then on follows CMS changes. */
    public void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        update(CMSService.getInstance().getMultiDataConfig(CMS_KEY, SKTopBannerData.class));
        CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, false, this);
    }

    @Nullable
    @Override
    public SKTopBannerData getData() {
        return data;
    }

    public void setListener(@Nullable WeakReference<TopBannerListener> listener) {
        this.listener = listener;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<SKTopBannerData> multiData, boolean isImmediately) {
        update(multiData);
        TopBannerListener current = listener != null ? listener.get() : null;
        if (current != null) {
            current.onTopBannerData(data);
        }
    }

    private void update(@Nullable CMSMultiData<SKTopBannerData> multiData) {
        List<SKTopBannerData> list = multiData != null ? multiData.getBizDataList() : null;
        data = list != null && !list.isEmpty() ? list.get(0) : null;
    }
}
