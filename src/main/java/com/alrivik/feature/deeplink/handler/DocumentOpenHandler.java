/*
 * Opens a document from a deep link. The JSON extra supplies the document URL, type and reader
 * options, and the source link's query parameters are appended to that URL. The result goes to the
 * office module with an entry tag and a bundle of reader flags. Any parse or open failure, or an
 * empty URL, yields false.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;

import appcontext.AppContextHolder;
import com.alrivik.office.OfficeProxy;
import com.ucweb.common.util.network.URLUtil;
import app.request.AdRequestParams;
import app.request.RequestMatcher;
import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DocumentOpenHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams firmParams) {
        try {
            String extra = firmParams.getExtra();
            JSONObject json = new JSONObject(extra);
            String url = json.optString("url");
            String docType = json.optString("docType");
            // Both flags default to "0" and count as on only when they are exactly "1".
            String disableReaderPreferences = json.optString("disable_reader_preferences", "0");
            String directUseUrl = json.optString("direct_use_url", "0");
            String readerThemeType = json.optString("reader_theme_type");
            // Default entry tag, used when the source link carries no entry parameter.
            String entry = "cloud_alvania";
            String source = firmParams.getSource();
            Map<String, String> query = URLUtil.parseParams(source);
            if (query != null) {
                Set<Map.Entry<String, String>> set = query.entrySet();
                for (Map.Entry<String, String> entry1 : set) {
                    String key = entry1.getKey();
                    // Routing keys of the source link are skipped so they are not copied into the
                    // document URL.
                    if (StringUtils2.isSame(key, "qk_biz")
                            || StringUtils2.isSame(key, "qk_module")
                            || StringUtils2.isSame(key, "qk_params")) {
                        continue;
                    }
                    // An "entry" query value overrides the default entry tag and is also appended
                    // to the URL like any other key.
                    if ("entry".equals(key)) {
                        entry = entry1.getValue();
                    }
                    url = URLUtil.addParam(url, key, entry1.getValue(), false);
                }
            }
            if (StringUtils2.isNotEmpty(url)) {
                Map<String, Object> params = new HashMap<>(4);
                params.put("entry", entry);
                Bundle bundle = new Bundle();
                boolean disableReaderPref = StringUtils2.isEqual(disableReaderPreferences, "1");
                bundle.putBoolean("pdf_disable_reader_preferences", disableReaderPref);
                boolean directUrl = StringUtils2.isEqual(directUseUrl, "1");
                bundle.putBoolean("pdf_direct_use_url", directUrl);
                if (StringUtils2.isNotEmpty(readerThemeType)) {
                    bundle.putString("pdf_reader_theme_type", readerThemeType);
                }
                OfficeProxy.openDocument(AppContextHolder.getContext(), url, docType, params, bundle);
                return true;
            }
        } catch (Exception ex) {

        }
        // Reached when the URL ends up empty or when any step above throws.
        return false;
    }
}
