/*
 * Holds the share entry setting read from the CMS config key cms_share_setting_entry_config,
 * keeping only the first item of its list. The singleton loads it in its constructor and sets
 * loaded, so the lazy loads in getTitle and getUrl run only while loaded is false. The getters
 * return empty strings when there is no item, and isValid needs both title and url to be
 * non-empty. onMultiDataChanged replaces the item with the first one of the changed list.
 */
package share.setting;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.setting.model.sharesetting.ShareSettingCmsData;

import java.util.List;

public class ShareSettingManager implements MultiDataConfigListener<ShareSettingCmsData> {

    private ShareSettingCmsData shareSetting;
    /**
     * Marks that a load was tried, whether or not it found an item.
     */
    private volatile boolean loaded;

    ShareSettingManager(ShareSettingKey key) {
        if (loaded) {
            return;
        }
        loaded = true;
        // A null CMS result or an empty list leaves shareSetting null while loaded stays true, so
        // the getters do not query again; after that, only onMultiDataChanged can supply an item.
        CMSData<ShareSettingCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_share_setting_entry_config", ShareSettingCmsData.class);
        List<ShareSettingCmsData> list = cmsData != null ? cmsData.getBizDataList() : null;
        shareSetting = (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    public static ShareSettingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getTitle() {
        if (!loaded) {
            loaded = true;
            CMSData<ShareSettingCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_share_setting_entry_config", ShareSettingCmsData.class);
            List<ShareSettingCmsData> list = cmsData != null ? cmsData.getBizDataList() : null;
            shareSetting = (list != null && !list.isEmpty()) ? list.get(0) : null;
        }
        // The field is read once into a local, so the null check and the field access use the same
        // object even if onMultiDataChanged replaces it in between.
        ShareSettingCmsData setting = shareSetting;
        return setting != null ? setting.title : "";
    }

    public String getUrl() {
        if (!loaded) {
            loaded = true;
            CMSData<ShareSettingCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_share_setting_entry_config", ShareSettingCmsData.class);
            List<ShareSettingCmsData> list = cmsData != null ? cmsData.getBizDataList() : null;
            shareSetting = (list != null && !list.isEmpty()) ? list.get(0) : null;
        }
        ShareSettingCmsData setting = shareSetting;
        return setting != null ? setting.url : "";
    }

    /**
     * Unlike the getters, isValid never starts a load; it only checks the item already held.
     */
    public boolean isValid() {
        ShareSettingCmsData setting = shareSetting;
        return setting != null
                && !TextUtils.isEmpty(setting.title)
                && !TextUtils.isEmpty(setting.url);
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<ShareSettingCmsData> changedData, boolean isCached) {
        List<ShareSettingCmsData> list = changedData != null ? changedData.getBizDataList() : null;
        shareSetting = (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    /**
     * INSTANCE is created when this holder class is first initialised, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        static final ShareSettingManager INSTANCE = new ShareSettingManager(null);
    }
}
