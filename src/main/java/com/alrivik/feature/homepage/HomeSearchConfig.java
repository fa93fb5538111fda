/*
 * Static choices for the home search bar: whether AI upload is on, which left icon to show and
 * which hint text to use. Each is read from another manager at call time, with no caching.
 */
package com.alrivik.feature.homepage;

import com.alrivik.feature.homepage.dualmode.DualModeStateManager;
import com.alrivik.feature.searchpage.cms.AiModelConfigManager;

import app.search.feature.SearchAiEntryHelper;

import homeconfig.DualModeTextProvider;

/**
 * 首页 Search Bar 配置
 */
public class HomeSearchConfig {

    public static boolean isAiAgentEnabled() {
        return SearchAiEntryHelper.instance.isUploadButtonEnabled();
    }

    /**
     * 左侧图标样式
     */
    public static HomeSearchLeftBtnCmsModel.LeftIconType getLeftIconType() {
        // The deep-think icon appears exactly when the AI model config is enabled; otherwise there
        // is no left icon.
        if (AiModelConfigManager.getInstance().isEnabled()) {
            return HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK;
        } else {
            return HomeSearchLeftBtnCmsModel.LeftIconType.NONE;
        }
    }

    /**
     * 获取默认搜索词
     */
    public static String getSearchHintText() {
        final String defaultWord;
        // Dual mode picks the dual-mode hint; every other state gets the default hint.
        if (DualModeStateManager.INSTANCE.isDualMode()) {
            defaultWord = DualModeTextProvider.instance.getDualModeHint();
        } else {
            defaultWord = DualModeTextProvider.instance.getDefaultHint();
        }
        return defaultWord;
    }
}
