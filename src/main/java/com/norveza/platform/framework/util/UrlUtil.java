/*
 * Edits and reads URL strings: it appends one query parameter while keeping any fragment at the
 * end, and it extracts the path component.
 */
package com.norveza.platform.framework.util;

import android.text.TextUtils;

import java.net.URL;

public class UrlUtil {

    public static String appendParam(String url, String paramName, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(paramName)) {
            return url;
        }

        String urlFragment = null;
        // 过滤url fragment
        int fragmentIndex = url.indexOf("#");
        // For example, a.com/p?x=1#top with k=v becomes a.com/p?x=1&k=v#top.
        if (fragmentIndex > 0) {
            urlFragment = url.substring(fragmentIndex);
            url = url.substring(0, fragmentIndex);
        }

        if (url.indexOf("?") < 0) { // 第一个参数
            // A null value becomes an empty one, giving k= in the query.
            url += "?" + paramName + "=" + (value == null ? "" : value);
        } else { // 后面追加
            url += "&" + paramName + "=" + (value == null ? "" : value);
        }

        if (urlFragment != null) {
            url = url + urlFragment;
        }

        return url;
    }

    /**
     * 获取url的路径，如 https://host.example/x/y?a=b 返回 /x/y
     *
     * @param url
     * @return
     */
    public static String getPath2(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }

        String tempUrl = url;
        try {
            if (tempUrl.indexOf("://") < 0) {
                tempUrl = "http://" + tempUrl;
            }

            URL u = new URL(tempUrl);
            return u.getPath();
        } catch (Throwable e) {
        }
        return "";
    }
}
