/*
 * Lazily created singleton that supplies the texts, delays and on/off flags of the sniffer bubble
 * from the cms_sniffer_ball_bubble_config CMS entry, falling back to built-in defaults. The first
 * ensureLoaded call, made by the constructor, reads the first item of the stored list and
 * registers this object as a listener; onMultiDataChanged then replaces that item when a non-empty
 * update arrives. Getters call ensureLoaded first and read whatever cmsData holds at that moment.
 */
package app.sniffer.cms;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.clouddrive.sniffer.cms.SniffBarCmsData;
import com.alrivik.ui.resource.ResourceUtil;

import util.StringUtils2;
import weakref.CollectionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 嗅探气泡文案样式
 */
public class SniffBarConfig implements MultiDataConfigListener<SniffBarCmsData> {

    private SniffBarCmsData cmsData;

    /**
     * Set before the CMS read, so the load runs at most once even if it throws.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The holder class defers construction, and thus the CMS read, until getInstance is first
     * called.
     */
    private static class Holder {
        static SniffBarConfig instance = new SniffBarConfig();
    }

    private SniffBarConfig() {
        ensureLoaded();
    }

    public static SniffBarConfig getInstance() {
        return Holder.instance;
    }

    private synchronized void ensureLoaded() {
        // Later calls return here at once; only the first caller reads CMS and registers the
        // listener.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        CMSData<SniffBarCmsData> bubbleMultiDataCMSData = CMSService.getInstance().getMultiDataConfig(
                "cms_sniffer_ball_bubble_config", SniffBarCmsData.class);
        if (bubbleMultiDataCMSData != null && bubbleMultiDataCMSData.getBizDataList() != null && !bubbleMultiDataCMSData.getBizDataList().isEmpty()) {
            cmsData = bubbleMultiDataCMSData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_sniffer_ball_bubble_config", false, this);
    }

    public int getAuthorizeDelayTime() {
        ensureLoaded();
        if (cmsData != null && cmsData.authorizeDelayTime != 0) {
            // CMS gives seconds: 5 becomes 5000 ms, while 0 or no data falls back to 3000.
            return cmsData.authorizeDelayTime * 1000;
        }
        return 3000;
    }

    public boolean isAuthorizeFuncEnable() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.authorizeFuncEnable)) {
            // Only the exact string "true" enables the feature; "TRUE" or "1" read as disabled.
            return "true".equals(cmsData.authorizeFuncEnable);
        }
        return false;
    }

    public String getAuthorizeSubtitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.authorizeSubtitle)) {
            return cmsData.authorizeSubtitle;
        }
        return "视频播放更便捷";
    }

    public String getAuthorizeTitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.authorizeTitle)) {
            return cmsData.authorizeTitle;
        }
        return "开启检测";
    }

    public int getCollectDelayTime() {
        ensureLoaded();
        if (cmsData != null && cmsData.collectDelayTime != 0) {
            return cmsData.collectDelayTime * 1000;
        }
        return 3000;
    }

    public boolean isCollectFuncEnable() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.collectFuncEnable)) {
            return "true".equals(cmsData.collectFuncEnable);
        }
        return false;
    }

    public String getCollectSubtitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.collectSubtitle)) {
            return cmsData.collectSubtitle;
        }
        return ResourceUtil.getString(R.string.text_cloud_collection_more_convenience);
    }

    public String getCollectTitle(String resourceCount) {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.collectTitle)) {
            // collectTitle is a format pattern filled with resourceCount; for example "%s
            // resources" with "12" gives "12 resources".
            return String.format(cmsData.collectTitle, resourceCount);
        }
        return String.format(ResourceUtil.getString(R.string.text_detect_res_count), resourceCount);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SniffBarCmsData> cmsMultiData, boolean b) {
        // A null or empty update keeps the previous item rather than clearing it.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            cmsData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
