/*
 * Opens a document in the office reader from a deep link. The link params are JSON giving the file
 * url, docType and reader options; the link's own query parameters are appended to the file url
 * before OfficeProxy opens it with stat and option data.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;

import com.alrivik.office.OfficeProxy;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import appcontext.AppContextHolder;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import util.StringUtils2;

/**
 * Desc: 打开pdf
 */
public class OpenPdfReaderHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        try {
            // If the params are not valid JSON, the exception is caught below and the method
            // returns false.
            String url = deepLink.getParams();
            JSONObject jsonObject = new JSONObject(url);
            String fileUrl = jsonObject.optString("url");
            String docType = jsonObject.optString("docType");
            // 是否禁用阅读器设置
            String disable = jsonObject.optString("disable_reader_preferences", "0");
            boolean disableReaderConfig = StringUtils2.equals(disable, "1");
            // Each flag is true only for the exact string 1; a missing key defaults to 0 and gives
            // false.
            String directUseUrl = jsonObject.optString("direct_use_url", "0");
            boolean useSmartUrl = StringUtils2.equals(directUseUrl, "1");
            //三方直接指定阅读器主题
            String readerThemeType = jsonObject.optString("reader_theme_type");
            // 带来源标识
            String entry = "cloud_alvania";

            // The variable is reused for the full link URL, and its query parameters are then
            // copied onto the file url.
            url = deepLink.getUrl();
            Map<String, String> map = URLUtil.parseParams(url);
            if (map != null) {
                for (Map.Entry<String, String> entrySet : map.entrySet()) {
                    String key = entrySet.getKey();
                    // qk_biz, qk_module and qk_params are skipped whatever their case, and every
                    // other key is appended; for example, ?qk_biz=x&entry=share&from=a appends
                    // entry=share and from=a and sets the stat entry to share.
                    if (!StringUtils2.equalsIgnoreCase(key, "qk_biz")) {
                        if (!StringUtils2.equalsIgnoreCase(key, "qk_module")) {
                            if (!StringUtils2.equalsIgnoreCase(key, "qk_params")) {
                                // Matched case-sensitively, unlike the excluded keys. It replaces
                                // the cloud_alvania default.
                                if ("entry".equals(key)) {
                                    entry = entrySet.getValue();
                                }
                                fileUrl = URLUtil.addParam(fileUrl, entrySet.getKey(), entrySet.getValue(), false);
                            }
                        }
                    }
                }
            }
            // If the file url is empty at this point, nothing is opened and false is returned.
            if (StringUtils2.isNotEmpty(fileUrl)) {
                HashMap<String, Object> statMap = new HashMap<>(4);
                statMap.put("entry", entry);

                Bundle extData = new Bundle();
                extData.putBoolean("pdf_disable_reader_preferences", disableReaderConfig);
                extData.putBoolean("pdf_direct_use_url", useSmartUrl);
                if (StringUtils2.isNotEmpty(readerThemeType)) {
                    extData.putString("pdf_reader_theme_type", readerThemeType);
                }
                OfficeProxy.openDocument(AppContextHolder.getContext(), fileUrl, docType, statMap, extData);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
