/*
 * Reads a camera-entry deep link, fills in defaults, and passes its page, entry, sub-tab and
 * extras to ReportCenter.report, returning true whenever no exception is thrown.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 相机任意tab入口 deeplink 组件入口
 */
public class CameraEntryHandler implements DeepLinkHandler {
    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        String page = deepLink.getPage();
        String entry = deepLink.getParam("entry");
        // A blank entry becomes default. A blank subtab falls back to the universal tab's id;
        // otherwise surrounding whitespace is trimmed, so " scan " becomes "scan".
        if (TextUtils.isEmpty(entry)) {
            entry = "default";
        }

        String subtabID = deepLink.getParam("subtab");
        if (TextUtils.isEmpty(subtabID)) {
            subtabID = CameraSubTabID.UNIVERSAL.getUniqueTabId();
        } else {
            subtabID = subtabID.trim();
        }

        Map<String, String> paramContainer = deepLink.getExtras();
        HashMap<String, Object> extraParams = new HashMap<>();
        // Extras are copied into a new Object-valued map, so the report gets a map even when the
        // link has no extras.
        if (paramContainer != null && !paramContainer.isEmpty()) {
            extraParams.putAll(paramContainer);
        }

        ReportCenter.report(page, entry, subtabID, null, extraParams, false);
        return true;
    }
}
