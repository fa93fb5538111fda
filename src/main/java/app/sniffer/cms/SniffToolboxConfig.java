/*
 * Lazily created singleton that supplies styles and texts of the sniffer toolbox, float ball and
 * popover from the cms_web_sniffer_ui_config CMS entry, with built-in defaults. Unlike the other
 * sniffer configs its constructor loads nothing: the first getter to call ensureLoaded reads the
 * first stored item together with the image pack save path and registers for updates.
 * onMultiDataChanged later replaces both values from the same update.
 */
package app.sniffer.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.clouddrive.sniffer.cms.SniffToolboxStyleCmsData;

import util.StringUtils2;
import weakref.CollectionUtils;

import java.io.File;

public class SniffToolboxConfig implements MultiDataConfigListener<SniffToolboxStyleCmsData> {

    /**
     * Guarded by the synchronized ensureLoaded and set only after the read, so a read that throws
     * is tried again on the next call.
     */
    private boolean initialized = false;

    private SniffToolboxStyleCmsData cmsData;

    /**
     * Folder of the CMS image pack; popover image names are resolved relative to it.
     */
    private String imagePackSavePath;

    private static class Holder {
        static SniffToolboxConfig instance = new SniffToolboxConfig();
    }

    private SniffToolboxConfig() {}

    public static SniffToolboxConfig getInstance() {
        return Holder.instance;
    }

    public boolean isFloatBallBlackBg() {
        ensureLoaded();
        // With no data or no type the float ball defaults to the black background; any set value
        // other than black_bg means not black.
        if (cmsData == null || StringUtils2.isEmpty(cmsData.floatBallBgType)) {
            return true;
        }
        String type = cmsData.floatBallBgType;
        return "black_bg".equals(type);
    }

    public String getBannerSubtitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.bannerShowSubTitle)) {
            return cmsData.bannerShowSubTitle;
        }
        return "本功能包含网页资源检测及云收藏插件";
    }

    public String getBannerTitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.bannerShowTitle)) {
            return cmsData.bannerShowTitle;
        }
        return "开启资源检测和云收藏，使用更便捷";
    }

    public String getCloudSaveTitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.cloudSaveTitle)) {
            return cmsData.cloudSaveTitle;
        }
        return "云收藏";
    }

    public SniffToolboxStyleCmsData getCmsData() {
        ensureLoaded();
        return cmsData;
    }

    /**
     * Joins the pack folder and image name with File.separator, e.g. "/pack" and "bg.png" give
     * "/pack/bg.png"; if either is empty it returns null.
     */
    public String getPopoverBgImagePath() {
        ensureLoaded();
        if (StringUtils2.isNotEmpty(imagePackSavePath)) {
            if (cmsData != null && StringUtils2.isNotEmpty(cmsData.popoverBgImage)) {
                return this.imagePackSavePath + File.separator + cmsData.popoverBgImage;
            }
        }
        return null;
    }

    public String getPopoverStyle() {
        ensureLoaded();
        if (cmsData != null && StringUtils2.isNotEmpty(cmsData.popoverStyle)) {
            return cmsData.popoverStyle;
        }
        return "default";
    }

    public String getShowMoreTitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.showMoreTitle)) {
            return cmsData.showMoreTitle;
        }
        return "下载";
    }

    public synchronized void ensureLoaded() {
        if (!initialized) {
            CMSMultiData<SniffToolboxStyleCmsData> cmsMultiData = CMSService.getInstance().getMultiDataConfig("cms_web_sniffer_ui_config", SniffToolboxStyleCmsData.class);
            if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
                cmsData = cmsMultiData.getBizDataList().get(0);
                this.imagePackSavePath = cmsMultiData.getImagePackSavePath();
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_web_sniffer_ui_config", true, this);
            initialized = true;
        }
    }

    public boolean isDefaultPopoverStyle() {
        // Also true when no style is configured, because getPopoverStyle falls back to "default".
        return "default".equals(getPopoverStyle());
    }

    /**
     * Calls ensureLoaded, so the data is loaded on first use like the other getters.
     */
    public boolean isSniffSrcListStyle() {
        ensureLoaded();
        if (cmsData == null) {
            return false;
        }
        return "true".equals(cmsData.sniffSrcListStyle);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SniffToolboxStyleCmsData> cmsMultiData, boolean b) {
        // Null or empty updates keep the previous item and path.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            cmsData = cmsMultiData.getBizDataList().get(0);
            imagePackSavePath = cmsMultiData.getImagePackSavePath();
        }
    }
}
