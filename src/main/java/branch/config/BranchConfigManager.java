package branch.config;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.compass.branch.model.BranchCMSData;

import java.util.concurrent.atomic.AtomicBoolean;

import cms.CmsConfigManager;

/**
 * Configuration manager for branch mode, read from CMS. Provides req interval, req URL, and enable switch.
 */
public class BranchConfigManager implements MultiDataConfigListener<BranchCMSData> {

    private static class SingletonHolder {
        static BranchConfigManager INSTANCE = new BranchConfigManager();
    }

    public static BranchConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AtomicBoolean loadRequested = new AtomicBoolean(false);
    private volatile BranchCMSData cachedBranchConfig;

    // Fallback URL (when CMS has none)
    private String defaultReqUrl = "https://cdn.example/pars_upd_list/pars_update.json";

    private BranchConfigManager() {}

    /**
     * Check if branch mode is enabled.
     *
     * @return true if the CMS override is on or branch_switch is 1
     */
    public boolean isBranchEnabled() {
        if (CmsConfigManager.getInstance().isOverrideEnabled()) {
            return true;
        }
        BranchCMSData config = loadBranchConfig();
        if (config == null) {
            return false;
        }
        return 1 == config.branch_switch;
    }

    /**
     * Get the request interval in milliseconds.
     * @return req interval in ms (5 min default if CMS not ready or interval below 60s)
     */
    public long getReqIntervalMs() {
        if (CmsConfigManager.getInstance().isOverrideEnabled()) {
            return Long.valueOf(CmsConfigManager.getInstance().getReqIntervalSec()) * 1000L;
        }
        BranchCMSData config = loadBranchConfig();
        if (config == null) {
            return 5 * 60_000L; // 5min default
        }
        long interval = config.req_interval;
        return interval < 60 ? 5 * 60_000L : interval * 1000L;
    }

    /**
     * Get the request URL.
     * @return request URL
     */
    public String getReqUrl() {
        BranchCMSData config = loadBranchConfig();
        if (config == null || TextUtils.isEmpty(config.req_url)) {
            return defaultReqUrl;
        }
        return config.req_url;
    }

    private synchronized BranchCMSData loadBranchConfig() {
        boolean requested = loadRequested.getAndSet(true);
        if (!requested) {
            CMSData<BranchCMSData> cmsData = CMSService.getInstance().getMultiDataConfig(
                    "cms_branch_job_service", BranchCMSData.class);
            if (cmsData != null && cmsData.getBizDataList() != null
                    && !cmsData.getBizDataList().isEmpty()) {
                cachedBranchConfig = cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener(
                    "cms_branch_job_service", true, this);
        }
        return cachedBranchConfig;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<BranchCMSData> cmsData, boolean isDefaultOldValue) {
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            return;
        }
        cachedBranchConfig = cmsData.getBizDataList().get(0);
    }

}
