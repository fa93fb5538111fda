/*
 * Holds the tablet-hit configuration read from CMS under cms_pad_hit_config. It answers feature
 * switches, screen size and device-model list checks from that configuration. The holder class
 * builds the singleton on first use, and its constructor runs loadConfig. loadConfig reads the
 * first item of the configured list and registers this object as a change listener.
 * onMultiDataChanged later replaces padConfig with the first item of each non-empty update. Each
 * getter calls loadConfig, which returns at once after its first run, and falls back to a default
 * when no config or field is set.
 */
package com.alrivik.folding.cms;

import android.os.Build;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import util.StringUtils2;

import collectionutil.CollectionUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.folding.QcWebServiceLazyImpl;

/**
 * 平板命中配置（cms_pad_hit_config）
 */
public class PadConfigManager implements MultiDataConfigListener<PadConfigData> {

    /**
     * Stays null until CMS provides a non-empty list; each getter treats null as unconfigured.
     */
    private PadConfigData padConfig;
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private PadConfigManager() {
        loadConfig();
    }

    public static PadConfigManager getInstance() {
        return PadConfigHolder.INSTANCE;
    }

    private static class PadConfigHolder {
        static PadConfigManager INSTANCE = new PadConfigManager();
    }

    private synchronized void loadConfig() {
        // compareAndSet lets only the first caller load and register; every later call from the
        // getters returns here.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        CMSData<PadConfigData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_pad_hit_config", PadConfigData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            padConfig = cmsData.getBizDataList().get(0);
        }
        // The listener is registered even when no data came back, so a later update can still fill
        // padConfig.
        CMSService.getInstance().addMultiDataConfigListener("cms_pad_hit_config", false, this);
    }

    /**
     * 功能是否开启，未配置时默认开启
     */
    public boolean isFuncEnabled() {
        loadConfig();
        if (padConfig == null || StringUtils2.isEmpty(padConfig.funcEnable)) {
            return true;
        } else {
            // Only the exact lowercase string true enables the feature. Any other non-empty value,
            // such as TRUE or 1, disables it.
            return "true".equals(padConfig.funcEnable);
        }
    }

    /**
     * Google 开关，未配置时默认开启
     */
    public boolean isGoogleEnabled() {
        loadConfig();
        if (padConfig == null || StringUtils2.isEmpty(padConfig.googleEnable)) {
            return true;
        } else {
            return "true".equals(padConfig.googleEnable);
        }
    }

    /**
     * phone 开关，未配置时默认开启
     */
    public boolean isPhoneEnabled() {
        loadConfig();
        if (padConfig == null || StringUtils2.isEmpty(padConfig.phoneEnable)) {
            return true;
        } else {
            return "true".equals(padConfig.phoneEnable);
        }
    }

    /**
     * 设备屏幕尺寸，默认8寸
     */
    public double getScreenInches() {
        loadConfig();
        if (padConfig == null || StringUtils2.isEmpty(padConfig.screenInches)) {
            return 8;
        } else {
            try {
                // A value such as 10.1 parses to 10.1. An unparseable value such as abc falls back
                // to 8, just like an unset one.
                return Double.parseDouble(padConfig.screenInches);
            } catch (Exception e) {
               return 8;
            }
        }
    }

    /**
     * 检查当前设备型号是否在黑名单中
     */
    public boolean isInBlacklist() {
        loadConfig();
        String model = Build.MODEL;
        if (StringUtils2.isEmpty(model)) {
            return false;
        }
        // Spaces are removed and the text is lowercased, so a model Pad 5 Pro becomes pad5pro
        // before both checks.
        String targetModel = model.replaceAll(" ", "").toLowerCase();
        ArrayList<String> forbidden = (ArrayList<String>) QcWebServiceLazyImpl.INSTANCE.getModelList();
        // An exact match in the model list from QcWebServiceLazyImpl returns true before any CMS
        // blacklist pattern is tried, even when no CMS config exists.
        if (forbidden.contains(targetModel)) {
            return true;
        }
        if (padConfig == null || CollectionUtil.isEmpty(padConfig.blacklist)) {
            return false;
        }
        try {
            for (PadConfigData.RegularData regularData : padConfig.blacklist) {
                if (regularData == null || !StringUtils2.isNotEmpty(regularData.regular)) {
                    continue;
                }
                // Spaces are stripped from each pattern too. If a pattern makes matching throw,
                // the whole check ends with false, even when a later pattern would have matched.
                if (StringUtils2.matchesRegex(targetModel, regularData.regular.replaceAll(" ", ""))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 检查当前设备型号是否在白名单中
     */
    public boolean isInWhitelist() {
        loadConfig();
        if (padConfig == null || CollectionUtil.isEmpty(padConfig.whitelist)) {
            return false;
        }
        String model = Build.MODEL;
        if (StringUtils2.isEmpty(model)) {
            return false;
        }
        try {
            // Unlike the blacklist check, this one keeps the model's letter case and only removes
            // spaces, so whitelist patterns are matched against the original case.
            String targetModel = model.replace(" ", "");
            for (PadConfigData.RegularData regularData : padConfig.whitelist) {
                if (regularData == null || !StringUtils2.isNotEmpty(regularData.regular)) {
                    continue;
                }
                if (StringUtils2.matchesRegex(targetModel, regularData.regular.replace(" ", ""))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<PadConfigData> cmsMultiData, boolean isRemote) {
        // A null or empty update is ignored, which keeps the previous config instead of clearing
        // it.
        if (cmsMultiData != null && !CollectionUtil.isEmpty(cmsMultiData.getBizDataList())) {
            padConfig = cmsMultiData.getBizDataList().get(0);
        }
    }
}
