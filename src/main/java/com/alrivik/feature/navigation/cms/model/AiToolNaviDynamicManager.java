/*
 * Reads one cloud-config entry for the AI tool navigation slot and answers questions about it:
 * whether the dynamic feature is on (through two separate switches) and how many days it may show.
 * Every public getter first calls loadConfigOnce, which fetches the config at most once and
 * registers this singleton as its change listener. Later updates reach onMultiDataChanged and
 * replace dynamicData. isFuncEnabled additionally pins the first non-empty funcEnable value it
 * sees, so that switch does not flip mid-session.
 */
package com.alrivik.feature.navigation.cms.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.AiToolNaviDynamicData;

import util.StringUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AI 工具网址导航动态化管理器
 * 负责管理 AI 工具导航位动态化功能的云控配置加载和缓存
 */
public class AiToolNaviDynamicManager implements MultiDataConfigListener<AiToolNaviDynamicData> {

    /**
     * Guards loadConfigOnce; it is flipped before the fetch, so the fetch and listener
     * registration happen on the first call only.
     */
    private final AtomicBoolean loaded = new AtomicBoolean();

    /**
     * First entry of the config's data list; null until a non-empty list arrives, and every getter
     * treats null as "use defaults".
     */
    private AiToolNaviDynamicData dynamicData;

    /**
     * 缓存的 funcEnable 值（首次读取到非空值后不再改变）
     */
    private String cachedFuncEnable = "";

    private AiToolNaviDynamicManager() {
        // Empty private constructor to ensure singleton pattern
    }

    private static class SingletonHolder {
        static AiToolNaviDynamicManager instance = new AiToolNaviDynamicManager();
    }

    public static AiToolNaviDynamicManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 单次加载并监听云控配置（确保只执行一次）
     */
    private void loadConfigOnce() {
        // compareAndSet lets exactly one caller through even when several threads race on the
        // first call.
        if (loaded.compareAndSet(false, true)) {
            CMSMultiData<AiToolNaviDynamicData> alterData = CMSService.getInstance()
                    .getMultiDataConfig("cms_homepage_ai_tool_dynamic_func_config", AiToolNaviDynamicData.class);
            // An empty or missing list leaves dynamicData null, which the getters map to defaults
            // (14 days, dynamic on, func off).
            if (alterData != null && alterData.getBizDataList() != null && !alterData.getBizDataList().isEmpty()) {
                dynamicData = alterData.getBizDataList().get(0);
            }
            // 始终注册监听器，即使首次获取配置为空
            CMSService.getInstance().addMultiDataConfigListener(
                    "cms_homepage_ai_tool_dynamic_func_config", false, this);
        }
    }

    /**
     * 检查动态化功能是否开启（仅通过 dynamicEnable 判断）
     *
     * @return true 表示开启动态化
     */
    public boolean isDynamicEnabled() {
        // exposeDay is checked first, so a value of 0 or less turns the feature off even when
        // dynamicEnable is "true".
        loadConfigOnce();
        if (getExposeDay() <= 0) {
            return false;
        }
        if (dynamicData == null || StringUtils2.isEmpty(dynamicData.dynamicEnable)) {
            // 若数据为空, 或对应字段为空，则默认打开
            return true;
        } else {
            // Only the exact lowercase string "true" enables; "1" or "TRUE" yields false.
            return "true".equals(dynamicData.dynamicEnable);
        }
    }

    /**
     * 检查动态化功能是否开启（通过 funcEnable 判断，带缓存）
     * 首次调用时读取并缓存 funcEnable 值
     *
     * @return true 表示开启动态化功能
     */
    public boolean isFuncEnabled() {
        loadConfigOnce();
        boolean result = false;
        // With no data or an empty funcEnable the result is false, and nothing is cached, so a
        // later non-empty value can still become the pinned one.
        if (!(dynamicData == null || StringUtils2.isEmpty(dynamicData.funcEnable))) {
            // 仅在 cachedFuncEnable 为空时设置（首次调用时）
            if (StringUtils2.isEmpty(cachedFuncEnable)) {
                // Once set, this value is never overwritten, so a later config update from "true"
                // to "false" leaves the result true for the rest of the process.
                cachedFuncEnable = dynamicData.funcEnable;
            }
            result = "true".equals(cachedFuncEnable);
        }
        return result;
    }

    /**
     * 获取曝光天数
     *
     * @return 曝光天数，默认 14 天
     */
    public int getExposeDay() {
        loadConfigOnce();
        // With no config the default is 14; a present config returns its exposeDay as is,
        // including 0 or negatives.
        return dynamicData == null ? 14 : dynamicData.exposeDay;
    }

    /**
     * The number of days a dynamic tool may be shown: the exposure days of the config.
     */
    public int getMaxShowDays() {
        // Same value and defaults as getExposeDay, including triggering the one-time load.
        return getExposeDay();
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<AiToolNaviDynamicData> data, boolean fromCache) {
        // 注意：不再更新 cachedFuncEnable，保持首次读取的值
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            // Updates with an empty list are ignored, so the last good entry stays in effect.
            dynamicData = data.getBizDataList().get(0);
        }
    }

}
