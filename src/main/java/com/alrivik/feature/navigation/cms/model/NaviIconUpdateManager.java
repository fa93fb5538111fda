/*
 * Supplies a feature switch and a timeout for navigation icon downloading from a cloud config.
 * Both getters call loadConfigOnce, which fetches the first config entry once and registers this
 * singleton for updates; onMultiDataChanged swaps in later non-empty entries. Missing config falls
 * back to switch on and a timeout of 500.
 */
package com.alrivik.feature.navigation.cms.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.NaviIconUpdateData;

import java.util.concurrent.atomic.AtomicBoolean;

public class NaviIconUpdateManager implements MultiDataConfigListener<NaviIconUpdateData> {

    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private NaviIconUpdateData iconUpdateData;

    private NaviIconUpdateManager() {
        // Private constructor to ensure singleton pattern
    }

    private static class SingletonHolder {
        static NaviIconUpdateManager instance = new NaviIconUpdateManager();
    }

    public static NaviIconUpdateManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * synchronized together with the compareAndSet means only the first caller fetches and
     * registers; later callers return immediately.
     */
    private synchronized void loadConfigOnce() {
        // 确保配置只加载一次（避免重复访问）
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<NaviIconUpdateData> data = CMSService.getInstance().getMultiDataConfig("cms_enable_navigation_download_opt_config", NaviIconUpdateData.class);
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            iconUpdateData = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_enable_navigation_download_opt_config", NaviIconUpdateData.class, false, this);
    }

    public boolean isFuncSwitchOn() {
        loadConfigOnce();
        boolean result = false;
        // A missing entry or a null funcSwitch defaults to on; a present value is on only for
        // "true" or "1", so an empty string is off.
        if (iconUpdateData != null && iconUpdateData.funcSwitch != null) {
            result = TextUtils.equals("true", iconUpdateData.funcSwitch) || TextUtils.equals("1", iconUpdateData.funcSwitch);
        } else {
            //默认开启
            result = true;
        }
        return result;
    }

    public int getFuncTimeout() {
        loadConfigOnce();
        // 500 is used only when no entry has been loaded; a loaded entry's funcTimeout is returned
        // unchanged, even if 0.
        return iconUpdateData == null ? 500 : iconUpdateData.funcTimeout;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<NaviIconUpdateData> data, boolean b) {
        // Updates with an empty list keep the previous entry.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            iconUpdateData = data.getBizDataList().get(0);
        }
    }

}
