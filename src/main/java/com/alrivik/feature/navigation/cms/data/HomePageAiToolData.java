/*
 * Holds a home-page AI tool entry that fastjson parses, with icon, color-filter, deeplink, key
 * hierarchy and prefetch settings. Flag-like fields such as isTop stay Strings, and isTop() turns
 * that one into a boolean. iconPath is a local field with no JSON key.
 */
package com.alrivik.feature.navigation.cms.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class HomePageAiToolData extends BaseCMSBizData {
    @JSONField(name = "icon_use_color_filter")
    public String iconUseColorFilter;
    @JSONField(name = "icon_color_filter")
    public String iconColorFilter;
    @JSONField(name = "deeplink")
    public String deeplink;
    @JSONField(name = "is_top")
    public String isTop;
    @JSONField(name = "searchpage_switch")
    public String searchPageSwitch;
    @JSONField(name = "key")
    public String key;
    @JSONField(name = "parent_key")
    public String parentKey;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "prefetch_info")
    public PrefetchInfo prefetchInfo;
    public String iconPath; // 缓存icon本地路径

    /**
     * Only the exact strings "1" or "true" give true; null, "0" or "TRUE" all give false, and
     * TextUtils.equals handles null without throwing.
     */
    public boolean isTop() {
        return TextUtils.equals(isTop, "1") || TextUtils.equals(isTop, "true");
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Parsed from "prefetch_info"; both booleans are false when their keys are absent.
     */
    @Keep
    public static class PrefetchInfo {
        @JSONField(name = "bundle_name")
        public String mBundleName;
        @JSONField(name = "enable_prefetch")
        public boolean mEnablePrefetch;
        @JSONField(name = "enable_deep_prefetch")
        public boolean mEnableDeepPrefetch;
    }
}
