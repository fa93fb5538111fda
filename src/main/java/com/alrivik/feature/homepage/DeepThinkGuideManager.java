/*
 * Decides whether the deep-think guide may be shown, and counts each showing in KeyValueStore.
 * shouldShowGuide loads the fatigue config once, then checks three things in order: the enable
 * flag, the count for today against the daily cap, and the running total against the overall cap.
 * recordGuideShow adds one to both counts and stores today's date. That stored day lets a new date
 * restart the daily count while the total keeps growing. The config starts as the first item the
 * CMS service returns and is replaced through onMultiDataChanged; with no config, the defaults are
 * enabled, one show per day and two in total.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.KeyValueStore;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * "深度理解"引导条目管理
 * 负责根据 CMS 配置和用户行为判断是否展示引导
 */
public class DeepThinkGuideManager implements MultiDataConfigListener<DeepThinkGuideFatigueCmsData> {
    
    /**
     * Set by the first loadCmsConfig call, so later calls neither read the config again nor
     * register the listener a second time.
     */
    private final AtomicBoolean cmsLoaded = new AtomicBoolean();
    /**
     * First item of the CMS list. It stays null until a non-empty list arrives, and while it is
     * null shouldShowGuide uses its built-in defaults.
     */
    private DeepThinkGuideFatigueCmsData cmsConfig;

    private DeepThinkGuideManager() {
    }

    /**
     * The instance is created when getInstance first touches this holder, not when the outer class
     * loads.
     */
    private static class SingletonHolder {
        static DeepThinkGuideManager INSTANCE = new DeepThinkGuideManager();
    }

    public static DeepThinkGuideManager getInstance() {
        return DeepThinkGuideManager.SingletonHolder.INSTANCE;
    }

    /**
     * 获取今天的日期字符串
     */
    private String formatToday() {
        // Formatted in the default locale's date style. The string is only compared for equality
        // with the stored day string and is never parsed.
        return DateFormat.getDateInstance().format(new Date());
    }

    /**
     * 记录引导展示，更新次数
     */
    public void recordGuideShow() {
        // The counts are read and written inside the task handed to ThreadManager.execute, not by
        // the caller directly.
        ThreadManager.execute(() -> {
            String today = formatToday();
            int showTimesToday;
            // 判断下跨天要清零
            if (TextUtils.equals(today, KeyValueStore.getString("home_deep_think_guide_show_day", ""))) {
                showTimesToday = KeyValueStore.getInt("home_deep_think_guide_show_time_today", 0);
            } else {
                showTimesToday = 0;
            }
            int showTimesTotal = KeyValueStore.getInt("home_deep_think_guide_show_time_total", 0);
            // Both counts grow by one, so today 0 and total 1 become 1 and 2. Storing the day last
            // ties the new daily count to today's date.
            KeyValueStore.putInt("home_deep_think_guide_show_time_today", showTimesToday + 1);
            KeyValueStore.putInt("home_deep_think_guide_show_time_total", showTimesTotal + 1);
            KeyValueStore.putString("home_deep_think_guide_show_day", today);
        });
    }

    /**
     * 加载CMS配置
     */
    public synchronized void loadCmsConfig() {
        // compareAndSet lets exactly one call through. Because the method is also synchronized,
        // concurrent callers wait until that call has finished.
        if (cmsLoaded.compareAndSet(false, true)) {
            // 首次 CMS 配置有数据，取 CMS 数据，没有的话就用本地默认
            CMSData<DeepThinkGuideFatigueCmsData> configData = CMSService.getInstance().getMultiDataConfig(
                    "cms_deep_think_guide_fatigue", DeepThinkGuideFatigueCmsData.class);
            if (configData != null && configData.getBizDataList() != null && !configData.getBizDataList().isEmpty()) {
                // Only the first list item is used; a null or empty list leaves cmsConfig null.
                cmsConfig = configData.getBizDataList().get(0);
            }
            // 注册监听
            CMSService.getInstance().addMultiDataConfigListener("cms_deep_think_guide_fatigue", false, this);
        }
    }

    /**
     * 是否允许展示引导
     */
    public boolean shouldShowGuide() {
        boolean isEnable;
        // Calls after the first return at once, so the repeated calls on this path cost only the
        // flag check.
        loadCmsConfig();
        if (cmsConfig == null) {
            isEnable = true;
        } else {
            // Only the exact string "1" enables the guide. Null or any other value returns false
            // before the counts are read.
            isEnable = TextUtils.equals(cmsConfig.enable, "1");
        }
        if (!isEnable) {
            return false;
        }
        int showTimeToday;
        String today = formatToday();
        // Same day test as recordGuideShow: if the stored day is not today, the guide counts as
        // shown zero times today.
        if (TextUtils.equals(today, KeyValueStore.getString("home_deep_think_guide_show_day", ""))) {
            showTimeToday = KeyValueStore.getInt("home_deep_think_guide_show_time_today", 0);
        } else {
            showTimeToday = 0;
        }
        int showTimeTotal = KeyValueStore.getInt("home_deep_think_guide_show_time_total", 0);
        loadCmsConfig();
        int timePerDay;
        if (cmsConfig == null) {
            timePerDay = 1;
        } else {
            timePerDay = cmsConfig.timePerDay;
        }
        // With no config the daily cap is 1, so one show today blocks the rest of the day. A cap
        // of 0 or less blocks every day.
        if (showTimeToday >= timePerDay) {
            return false;
        }
        loadCmsConfig();
        int totalTime;
        if (cmsConfig == null) {
            totalTime = 2;
        } else {
            totalTime = cmsConfig.totalTime;
        }
        // With the default cap of 2, a total of 1 on a new day still passes. After shows on two
        // days the total is 2, and 2 < 2 fails, so the guide stops for good.
        return showTimeTotal < totalTime;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<DeepThinkGuideFatigueCmsData> cmsData, boolean isPre) {
        // A null or empty update keeps the previous config; key and isPre are not consulted.
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            cmsConfig = cmsData.getBizDataList().get(0);
        }
    }
}
