package com.alrivik.feature.downloadpage.normaldownload;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells the links of web ads (search-marketing ads carry the "sm_batype" parameter) apart from
 * other links, so an apk download started from an ad can skip the download dialog.
 */
final class WebAdUrlChecker {

    private static final String AD_PARAM = "sm_batype";

    private WebAdUrlChecker() {
    }

    /** False for an empty or unparsable url. */
    static boolean isWebAdUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter(AD_PARAM));
        } catch (Exception e) {
            return false;
        }
    }
}
