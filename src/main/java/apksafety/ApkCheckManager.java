package apksafety;

import android.text.TextUtils;

import cms.CmsConfig;

/**
 * Where the apk safety check asks: the check service's address comes from the CMS config
 * ({@link #CHECK_URL_KEY}); without one the check is off and every url gets the unknown verdict.
 */
public final class ApkCheckManager {

    /** CMS key of the check service's address. */
    static final String CHECK_URL_KEY = "cms_apk_safety_check_url";

    private static final ApkCheckManager INSTANCE = new ApkCheckManager();

    private ApkCheckManager() {
    }

    public static ApkCheckManager getInstance() {
        return INSTANCE;
    }

    String getCheckUrl() {
        return CmsConfig.getString(CHECK_URL_KEY, "");
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(getCheckUrl());
    }
}
