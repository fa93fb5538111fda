package com.alrivik.feature.bookmarkhis.history.model;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import cms.CmsConfig;

/**
 * The banner that the history window shows in incognito mode: whether it is switched on (CMS,
 * on by default) and its tip text (CMS text, else the built-in tip).
 */
public class IncognitoBannerModel {
    private static final String CMS_ENABLE = "cms_history_incognito_banner_enable";
    private static final String CMS_TIP = "cms_history_incognito_banner_tip";

    private static final IncognitoBannerModel INSTANCE = new IncognitoBannerModel();

    public static IncognitoBannerModel getInstance() {
        return INSTANCE;
    }

    public boolean isBannerEnabled() {
        return CmsConfig.getBoolean(CMS_ENABLE, true);
    }

    public String getTipText() {
        String tip = CmsConfig.getString(CMS_TIP, "");
        return TextUtils.isEmpty(tip) ? ResourceUtil.getString(R.string.home_incognito_mode_tip) : tip;
    }
}
