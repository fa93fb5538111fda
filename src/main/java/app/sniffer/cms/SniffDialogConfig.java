/*
 * Lazily created singleton holding the cloud-save compliance dialog settings from the
 * cms_cloud_save_compliance_dialog_config CMS entry. The constructor's ensureLoaded reads the
 * first stored item once and registers for updates, after which onMultiDataChanged swaps in the
 * first item of each non-empty update.
 */
package app.sniffer.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.clouddrive.sniffer.cms.SniffDialogComplianceCmsData;

import weakref.CollectionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 云收藏合规弹窗配置
 */
public class SniffDialogConfig implements MultiDataConfigListener<SniffDialogComplianceCmsData> {

    private SniffDialogComplianceCmsData cmsData;

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private static class Holder {
        static SniffDialogConfig instance = new SniffDialogConfig();
    }

    private SniffDialogConfig() {
        ensureLoaded();
    }

    public static SniffDialogConfig getInstance() {
        return Holder.instance;
    }

    private synchronized void ensureLoaded() {
        // The flag is flipped before loading, so concurrent or later calls skip the read and a
        // failed read is not retried.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        CMSData<SniffDialogComplianceCmsData> complianceCMSData = CMSService.getInstance().getMultiDataConfig(
                "cms_cloud_save_compliance_dialog_config", SniffDialogComplianceCmsData.class);
        if (complianceCMSData != null && complianceCMSData.getBizDataList() != null
                && !complianceCMSData.getBizDataList().isEmpty()) {
            cmsData = complianceCMSData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_cloud_save_compliance_dialog_config", true, this);
    }

    /**
     * Returns the raw item with no defaults; it is null when CMS has no data, so callers need a
     * null check.
     */
    public SniffDialogComplianceCmsData getCmsData() {
        ensureLoaded();
        return cmsData;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SniffDialogComplianceCmsData> cmsMultiData, boolean b) {
        // Null or empty updates leave the current item in place.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            cmsData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
