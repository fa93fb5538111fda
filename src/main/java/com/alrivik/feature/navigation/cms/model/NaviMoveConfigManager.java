/*
 * Decides whether navigation cards should be moved back to the home page, driven by the first
 * entry of a cloud config. Getters call loadConfigOnce, which fetches once and registers this
 * singleton for updates. shouldMoveHome runs a fixed chain: the feature switch, then a
 * bizId/urlPrefix presence check, then a version check against the locally stored applied version,
 * then matching by pageId or URL prefix. Callers are expected to call saveFunVersion after moving,
 * which makes later checks report the version as applied. A config update that enables the feature
 * for an unapplied version posts a message on MessageBus.
 */
package com.alrivik.feature.navigation.cms.model;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.NavigationStat;
import com.alrivik.feature.navigation.cms.data.NaviMoveConfigData;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.msg.MessageDef;
import app.navi.IntelligenceNaviHelper;
import appcontext.AppContextHolder;
import fv2.KeyValueStore;
import util.StringUtils2;
import messaging.MessageBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页导航栏重置管理器
 * 负责管理导航栏重置功能的云控配置加载和缓存
 */
public class NaviMoveConfigManager implements MultiDataConfigListener<NaviMoveConfigData> {
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private NaviMoveConfigData moveConfig;

    /**
     * 上次进行云控检测的时间戳（毫秒）
     */
    private String lastCheckTime = null;

    private NaviMoveConfigManager() {
        // Private constructor to ensure singleton pattern
    }

    private static class SingletonHolder {
        static NaviMoveConfigManager instance = new NaviMoveConfigManager();
    }

    public static NaviMoveConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 单次加载并监听云控配置（确保只执行一次）
     */
    private synchronized void loadConfigOnce() {
        // 确保配置只加载一次（避免重复访问）
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<NaviMoveConfigData> data = CMSService.getInstance().getMultiDataConfig(
                "cms_move_home_navigation_config", NaviMoveConfigData.class);
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            moveConfig = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener(
                "cms_move_home_navigation_config", false, this);
    }

    /**
     * 检查当前版本是否已经重置到首页
     * 通过比较本地保存的已应用版本号与云控 funVersion 来判断
     *
     * @return true-已重置, false-未重置
     */
    public boolean isVersionAlreadyApplied() {
        // Compares the config's funVersion with the version saved by saveFunVersion under the same
        // store keys.
        Context context = AppContextHolder.getContext();

        // 读取本地保存的已应用版本号
        int appliedVersion = KeyValueStore.getInt(context, "F47E05A6034DCCD3", "9E2C84E25602C491", 0);

        // 获取云控配置的 funVersion
        int targetVersion = getFunVersion();

        // 云控 funVersion <= 已应用版本号，说明已重置
        boolean applied = targetVersion <= appliedVersion;

        return applied;
    }

    /**
     * 检查是否需要将导航卡片移动到首页
     * 判断逻辑：
     * 1. 功能开关关闭 → 不移动
     * 2. bizId 与 urlPrefix 均为空 → 不移动
     * 3. funVersion 已应用 → 不移动
     * 4. pageId == bizId 且均不为空 → 允许重置
     * 5. URL 以 urlPrefix 开头 → 允许重置
     *
     * @param url 导航卡片的 URL
     * @param pageId 导航卡片的 pageId
     * @return true-需要移动, false-不需要移动
     */
    public boolean shouldMoveHome(String url, String pageId) {
        loadConfigOnce();
        // 1. 检查功能开关
        if (!isFuncEnabled()) {
            return false;
        }

        // 2. 检查基本配置是否完整
        String bizId = getBizId();
        String urlPrefix = getUrlPrefix();
        // Both empty blocks any move; only one of them needs to be set.
        if (StringUtils2.isEmpty(bizId) && StringUtils2.isEmpty(urlPrefix)) {
            NavigationStat.statOperationFailure("", "1002", true, lastCheckTime);
            return false;
        }

        // 3. 检查版本是否已应用
        if (isVersionAlreadyApplied()) {
            NavigationStat.statOperationFailure(bizId, "1003", true, lastCheckTime);
            return false;
        }

        // 4. 【pageId == bizId + 存在】允许重置
        if (StringUtils2.isNotEmpty(pageId) && StringUtils2.isNotEmpty(bizId) && StringUtils2.isEqual(pageId, bizId)) {
            return true;
        }

        // 5. 【URL urlPrefix】允许重置
        if (StringUtils2.isNotEmpty(url) && StringUtils2.isNotEmpty(urlPrefix)) {
            boolean isTargetUrl = url.startsWith(urlPrefix);
            if (!isTargetUrl) {
                NavigationStat.statOperationFailure(pageId, "1004", true, lastCheckTime);
            }
            return isTargetUrl;
        }

        return false;
    }

    /**
     * 检查功能开关是否开启，并记录本次检测的时间戳
     *
     * @return true-开启, false-关闭或未拿到配置
     */
    public boolean isFuncEnabled() {
        loadConfigOnce();
        // Refreshed on every call, including the one made from onMultiDataChanged.
        lastCheckTime = String.valueOf(System.currentTimeMillis());
        if (moveConfig == null) {
            IntelligenceNaviHelper.logCmsConfigMove("没有拿到cms资源位");
            // Each call without config logs and records a failure stat, so repeated checks record
            // repeated stats.
            NavigationStat.statOperationRemoveFailure("", "1000", lastCheckTime);
            return false;
        }
        // Only the exact string "true" enables the feature.
        boolean funcEnable = StringUtils2.isEqual(moveConfig.funcEnable, "true");
        if (!funcEnable) {
            IntelligenceNaviHelper.logCmsConfigMove("功能开关：关闭");
            NavigationStat.statOperationRemoveFailure(getBizId(), "1001", lastCheckTime);
        }
        return funcEnable;
    }

    /**
     * 获取目标 BizId
     *
     * @return 目标 BizId
     */
    public String getBizId() {
        loadConfigOnce();
        // Empty string rather than null when config or bizId is missing, so callers can compare
        // without null checks.
        return moveConfig != null && StringUtils2.isNotEmpty(moveConfig.bizId) ? moveConfig.bizId : "";
    }

    /**
     * 获取上次进行云控检测的时间戳
     *
     * @return 时间戳字符串，如果没有进行过检测则返回 null
     */
    public String getLastCheckTime() {
        return lastCheckTime;
    }

    /**
     * 获取目标 URL 前缀
     *
     * @return 目标 URL 前缀
     */
    public String getUrlPrefix() {
        loadConfigOnce();
        return moveConfig != null && StringUtils2.isNotEmpty(moveConfig.urlPrefix) ? moveConfig.urlPrefix : "";
    }

    /**
     * 获取功能版本号
     *
     * @return 功能版本号
     */
    public int getFunVersion() {
        loadConfigOnce();
        // 0 with no config, which isVersionAlreadyApplied then compares against the stored
        // version.
        return moveConfig == null ? 0 : moveConfig.funVersion;
    }

    /**
     * 检查导航卡片是否在白名单中
     * 支持通过 bizId 或 urlPrefix 匹配
     * @param widgetInfo 导航卡片的 WidgetInfo
     * @return true-在白名单中, false-不在白名单中
     */
    public boolean isInWhiteList(WidgetInfo widgetInfo) {
        loadConfigOnce();
        // No config, an empty list or a null widget means not whitelisted.
        if (moveConfig == null || moveConfig.whiteList == null || moveConfig.whiteList.size() <= 0 || widgetInfo == null) {
            return false;
        }
        // Each item is tried by bizId first, then by URL prefix; the first item matching either
        // way returns true.
        for (NaviMoveConfigData.WhiteItemData item : moveConfig.whiteList) {
            // 优先通过 bizId 匹配
            if (!TextUtils.isEmpty(item.bizId) && TextUtils.equals(item.bizId, widgetInfo.getBizId())) {
                return true;
            }
            // 通过 urlPrefix 匹配
            if (!TextUtils.isEmpty(widgetInfo.getUrl()) && !TextUtils.isEmpty(item.urlPrefix) && widgetInfo.getUrl().startsWith(item.urlPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存已应用的功能版本号
     */
    public void saveFunVersion() {
        Context context = AppContextHolder.getContext();
        // Stores the current config version, so isVersionAlreadyApplied stays true until the
        // config raises funVersion.
        KeyValueStore.putInt(context, "F47E05A6034DCCD3", "9E2C84E25602C491", getFunVersion());
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<NaviMoveConfigData> data, boolean fromCache) {
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            // Empty updates are ignored; a non-empty one replaces moveConfig before the checks
            // below read it.
            moveConfig = data.getBizDataList().get(0);
            // 配置更新后，按需触发移动逻辑
            if (isFuncEnabled() && !isVersionAlreadyApplied()) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_MOVE_HOME_NAVIGATION_BY_CMS);
            }
        }
    }

}
