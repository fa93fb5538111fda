/*
 * Home page feature switches, each read on first use and then cached in a static field for the
 * rest of the process, with no way shown to clear them. Two come from stored values, one from the
 * AI tool manager and the navigation switch from the CMS config.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;

import com.alrivik.feature.navigation.cms.HomePageAiToolManager;

import fv2.KeyValueStore;

import util.StringUtils2;

import cms.CmsConfig;

/**
 * 首页相关功能开关
 */
public class HomeFeatureSwitch {

    private static Boolean searchDtWordEnabled;
    private static Boolean festivalStyleEnabled;
    private static Boolean intelligenceEnabled;
    /**
     * An empty string marks this switch as not yet read, so an empty CMS value is fetched again on
     * every call.
     */
    private static String naviIntelligenceSwitch = "";

    // 开关判断：整体智能化是否开启
    public static boolean isIntelligenceEnabled() {
        if (intelligenceEnabled != null) {
            return intelligenceEnabled;
        }
        // Cached even when false, so tools added later do not change the answer.
        intelligenceEnabled = HomePageAiToolManager.getInstance().hasEnoughTools();
        return intelligenceEnabled;
    }

    // 导航智能化功能是否开启
    public static boolean isNaviIntelligenceEnabled() {
        if (StringUtils2.isEmpty(naviIntelligenceSwitch)) {
            naviIntelligenceSwitch = CmsConfig.getString("cms_navi_intelligence_func_enable", "1");
        }
        return "1".equals(naviIntelligenceSwitch);
    }

    // 是否开启首页节日风格
    public static boolean isFestivalStyleEnabled() {
        if (festivalStyleEnabled != null) {
            return festivalStyleEnabled;
        }
        // Defaults to false when the key was never stored.
        boolean styleEnabled = KeyValueStore.getBoolean("cms_home_festival_style_enable", false);
        festivalStyleEnabled = styleEnabled;
        return styleEnabled;
    }

    // 首页搜索框 dt word 开关
    public static boolean isSearchDtWordEnabled() {
        if (searchDtWordEnabled != null) {
            return searchDtWordEnabled;
        }
        boolean enable = TextUtils.equals(KeyValueStore.getString("cms_home_search_dt_word_switch", "1"), "1");
        searchDtWordEnabled = enable;
        return enable;
    }

}
