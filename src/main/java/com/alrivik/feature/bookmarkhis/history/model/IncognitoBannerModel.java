package com.alrivik.feature.bookmarkhis.history.model;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;


/**
 * The banner that the history window shows in incognito mode: whether it is switched on (CMS,
 * on by default) and its tip text (CMS text, else the built-in tip).
 * The values for which the tree names no remote key stay at their defaults.
 */
public class IncognitoBannerModel {

    private static final IncognitoBannerModel INSTANCE = new IncognitoBannerModel();

    public static IncognitoBannerModel getInstance() {
        return INSTANCE;
    }

    public boolean isBannerEnabled() {
        return true;
    }

    public String getTipText() {
        String tip = "";
        return TextUtils.isEmpty(tip) ? ResourceUtil.getString(R.string.home_incognito_mode_tip) : tip;
    }
}
