/*
 * Opens the file-format conversion window from a deep link. buildParams reads query parameters and
 * an optional JSON "open_link" parameter into a FileConvertParams, and handle sends it with
 * MSG_OPEN_FILE_CONVERT_WINDOW. Missing values fall back to fixed defaults. Any exception while
 * building or sending makes handle return false; otherwise it returns true.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONException;
import org.json.JSONObject;

import message.MessageCenter;
import util.StringUtils2;

/**
 * 打开文件格式转化窗口
 */
public class FileConvertDeepLinkHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        // A null deepLink or a failure inside sendMessage lands in the catch, so callers see only
        // false, never the exception.
        try {
            FileConvertParams params = buildParams(deepLink);
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FILE_CONVERT_WINDOW, 0, 0, params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private FileConvertParams buildParams(DeepLink deepLink) {
        String jsonStr = deepLink.getParam("open_link");
        jsonStr = jsonStr != null ? jsonStr : null;
        // 跳转的deeplink 二级Tab信息 格式转化过滤条件信息 格式转化目标格式
        String targetDeeplink = null;
        String subTab = "format_conversion";
        String scanFilterStr = null;// 过滤条件
        String targetFormat = "all";
        // 三个参数和openLink 一起使用的
        if (!TextUtils.isEmpty(jsonStr)) {
            // Reached only when open_link is present and non-empty; otherwise the four defaults
            // declared above stay.
            try {
                // Only this constructor can throw here, so a malformed string keeps all four
                // defaults, e.g. open_link "{bad" yields subTab "format_conversion" and
                // targetFormat "all".
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optString without a fallback returns an empty string rather than null when the
                // key is absent, whereas scan_filter_type below falls back to null.
                targetDeeplink = jsonObject.optString("deeplink");
                subTab = jsonObject.optString("subtab", "format_conversion");//二级Tab
                scanFilterStr = jsonObject.optString("scan_filter_type", null);//筛选条件
                targetFormat = jsonObject.optString("target_format", "all");// 格式转化目标格式
            } catch (JSONException e) {
                // 解析出错时，使用默认值
            }
        }
        FileConvertParams params = new FileConvertParams();
        String entry = deepLink.getParam("entry");
        params.setEntry(entry != null ? entry : "default");// 入口
        String pageEntry = deepLink.getParam("page_entry");
        params.setPageEntry(pageEntry != null ? pageEntry : "all_format_conversion");// 页面入口
        String importType = deepLink.getParam("import_type");
        params.setImportType(importType != null ? importType : "all");// 导入方式

        String maxFile = deepLink.getParam("max_file_count");
        // The fallback given to parseIntOrDefault matches the absent-parameter default:
        // Integer.MAX_VALUE for the two maximum counts and 1 for the minimum.
        params.setMaxFileCount(maxFile != null ? StringUtils2.parseIntOrDefault(maxFile, Integer.MAX_VALUE) : Integer.MAX_VALUE);// 最大文件数
        String minFile = deepLink.getParam("min_file_count");
        params.setMinFileCount(minFile != null ? StringUtils2.parseIntOrDefault(minFile, 1) : 1);// 最小文件数

        String maxImage = deepLink.getParam("max_image_count");
        params.setMaxImageCount(maxImage != null ? StringUtils2.parseIntOrDefault(maxImage, Integer.MAX_VALUE) : Integer.MAX_VALUE);// 最大图片数

        String hidePhoto = deepLink.getParam("hide_takephoto_album");
        params.setHideTakePhotoAlbum(hidePhoto != null ? StringUtils2.parseBoolOrDefault(hidePhoto, false) : false);// 是否禁用拍摄

        String qkToolStat = deepLink.getParam("qk_tool_stat");
        if (qkToolStat != null) {
            StringUtils2.parseBoolOrDefault(qkToolStat, false);
        }
        deepLink.getParam("qk_tool_id");
        params.setDeeplink(targetDeeplink);
        params.setSubTab(subTab);
        params.setScanFilterType(scanFilterStr);
        params.setTargetFormat(targetFormat);
        // True for every subtab except "pdf_compress", so the default "format_conversion" gives
        // true.
        params.setPdfNotCompress(!"pdf_compress".equals(subTab));
        return params;
    }
}
