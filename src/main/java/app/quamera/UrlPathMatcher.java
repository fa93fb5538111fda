/*
 * Compares two URLs by path alone, ignoring query strings and hosts, and also tries URL-decoded
 * forms so an encoded path and a plain one can still match.
 */
package app.quamera;

import android.text.TextUtils;

import java.net.URL;
import java.net.URLDecoder;

public class UrlPathMatcher {
    /**
     * 判断两个url的路径是否相同（不考虑query参数）
     */
    public static boolean isSameUrlPath(String url1, String url2) {
        // A null on either side gives false before any parsing.
        if (url1 == null || url2 == null) {
            return false;
        }

        String path1 = getUrlPathWithoutQuery(url1);
        String path2 = getUrlPathWithoutQuery(url2);

        // 尝试URL解码
        String decodedPath2 = "";
        String decodedUrl1 = "";
        try {
            decodedPath2 = URLDecoder.decode(path2, "UTF-8");
            decodedUrl1 = URLDecoder.decode(path1, "UTF-8");
        } catch (Exception e) {
            // 解码失败的结果保持为空
        }

        // 直接比较或解码后比较
        return (!TextUtils.isEmpty(path2) && path2.equals(path1)) ||
                (!TextUtils.isEmpty(decodedPath2) && decodedPath2.equals(path1)) ||
                (!TextUtils.isEmpty(decodedUrl1) && decodedUrl1.equals(path2)) ||
                (!TextUtils.isEmpty(decodedUrl1) && decodedUrl1.equals(decodedPath2));
    }

    /**
     * 获取URL的路径部分（不包含query参数）
     */
    private static String getUrlPathWithoutQuery(String url) {
        try {
            URL u = new URL(url);
            return u.getPath();
        } catch (Exception e) {
            // 如果解析失败，尝试手动截取
            int queryIndex = url.indexOf('?');
            // When URL parsing fails, everything before the first ? is kept, so a/b?c=1 gives a/b;
            // URLDecoder also turns + into a space in later comparisons.
            if (queryIndex != -1) {
                return url.substring(0, queryIndex);
            }
            return url;
        }
    }
}
