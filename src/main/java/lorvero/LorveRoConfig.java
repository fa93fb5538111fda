/*
 * Holds the download-channel settings read from CMS under cms_switch_downl_channel, as one shared
 * instance whose holder registers it as a listener the first time getInstance is called. Pushed
 * changes and every getConfig call both go through applyData, which updates cachedData; getConfig
 * then fills in hard-coded defaults when nothing is cached.
 */
package lorvero;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.downloadpage.lorvero.cms.LorveRoCMSData;

import java.util.ArrayList;
import java.util.List;

public class LorveRoConfig implements MultiDataConfigListener<LorveRoCMSData> {
    private LorveRoCMSData cachedData;

    private static class InstanceHolder {

        static LorveRoConfig instance = new LorveRoConfig();

        static {
            synchronized (instance) {
                CMSService.getInstance().addMultiDataConfigListener("cms_switch_downl_channel", false, instance);
            }
        }
    }

    public LorveRoConfig() {
    }

    public static LorveRoConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null argument leaves the cache as it is; a data id with no business list, or an empty
     * list, clears it to null; otherwise the first list entry is kept and any others are ignored.
     */
    private void applyData(CMSMultiData<LorveRoCMSData> data) {
        List<LorveRoCMSData> dataList = null;
        if (data != null) {
            dataList = data.getBizDataList();
        }
        if (dataList == null && data != null && !TextUtils.isEmpty(data.getDataId())) {
            dataList = new ArrayList<>();
        }
        if (dataList != null) {
            this.cachedData = dataList.isEmpty() ? null : dataList.get(0);
        }
    }

    public LorveRoCMSData getConfig() {
        applyData(CMSService.getInstance().getMultiDataConfig("cms_switch_downl_channel", LorveRoCMSData.class));
        if (this.cachedData == null) {
            LorveRoCMSData sData = new LorveRoCMSData();
            sData.channel = "yyb";
            sData.style = "1";
            sData.safeDownloadBtnTitle = "应用宝防拦截下载";
            sData.safeDownloadBtnSubTitle = "通过应用宝下载到手机";
            this.cachedData = sData;
        }
        // This check also runs on CMS-supplied data, so an entry with an empty style is changed in
        // place to "1".
        if (TextUtils.isEmpty(this.cachedData.getStyle())) {
            this.cachedData.setStyle("1");
        }
        return this.cachedData;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<LorveRoCMSData> cmsMultiData, boolean fromCache) {
        applyData(cmsMultiData);
    }
}
