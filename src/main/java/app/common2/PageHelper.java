/*
 * Static helpers that turn URLs, keys, file type codes and ids into short strings for statistics,
 * plus a host check for player URLs. The page name and page id lookups read PageStatManager first
 * and fall back to fixed strings. The other methods use only their arguments.
 */
package app.common2;

import android.net.Uri;
import android.text.TextUtils;

import com.bririlin.sanxia.util.URLUtil;
import com.alrivik.business.stat.PageStatManager;

import java.net.URL;

public class PageHelper {


    /**
     * 将url转成pageName，没啥意义，仅仅为了防止把太冗长的地址记录到点位里
     * url 原始地址
     */
    public static String pathFromUrl(String url) {
        if(TextUtils.isEmpty(url))return url;
        // 判断是否为 http 或 https 开头的 URL
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // 返回非 http 或 https 开头的 URL 本身
            return url;
        }

        try {
            // 解析 URL
            Uri uri = Uri.parse(url);
            // 获取路径部分
            String path = uri.getPath();
            // For a path "/a/b/", one slash is trimmed from each end to give "a/b", and the method
            // returns "a_b"; the host and query are dropped.
            if(TextUtils.isEmpty(path))return url;
            // 去除开头的 '/'，如果存在的话
            if (path.startsWith("/")) {
                path = path.substring(1);
            }

            // 去除结尾的 '/'，如果存在的话
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            // A path of just "/" is empty after trimming, so the whole URL is returned; non-empty
            // input therefore never yields an empty name.
            if(TextUtils.isEmpty(path))return url;

            // 替换中间的 '/' 为 '_'
            return path.replace("/", "_");
        } catch (Exception e) {
            return url;
        }
    }


    /**
     * 获取pageName
     * key 常量标识
     */
    public static String pageName(String key) {
        // The stat name wins only if it is non-empty, except for keys "local_doc" and "cloud_doc",
        // which override it even when it is set. key is dereferenced only when the stat name is
        // empty, so a null key throws only then.
        String name = PageStatManager.getInstance().getPageName2("");
        if (TextUtils.isEmpty(name) && key.contains("video_player")) {
            name = "Page_quark_video";
        } else if ("local_doc".equals(key)) {
            name = "page_local_preview_pdf";
        } else if ("cloud_doc".equals(key)) {
            name = "page_clouddrive_a2s0k_doc_view";
        }
        if (TextUtils.isEmpty(name)) {
            name = "page_clouddrive_im_home";
        }
        return name;
    }

    /**
     * 获取statPageId
     */
    public static String statPageId(String key) {
        // Uses the same precedence as pageName: the stat spm first, the video key only when the
        // spm is empty, the two doc keys always, then a fixed default.
        String spm = PageStatManager.getInstance().getSpm("");
        if (TextUtils.isEmpty(spm) && key.contains("video_player")) {
            spm = "a2s0k.12674040";
        } else if ("local_doc".equals(key)) {
            spm = "a2s0k.local_preview_pdf";
        } else if ("cloud_doc".equals(key)) {
            spm = "a2s0k.doc_view";
        }
        if (TextUtils.isEmpty(spm)) {
            spm = "a2s0k.28323596";
        }
        return spm;
    }

    /**
     * 获取文件类型名称
     * type 文件类型
     */
    public static String fileCategoryName(int type) {
        // Codes 0 to 6 map to fixed names, for example 5 gives "doc". Any other int, including a
        // negative one, gives "other".
        String typeName;
        switch (type) {
            case 1:
                typeName = "app";
                break;
            case 0:
                typeName = "folder";
                break;
            case 5:
                typeName = "doc";
                break;
            case 2:
                typeName = "image";
                break;
            case 6:
                typeName = "archive";
                break;
            case 4:
                typeName = "audio";
                break;
            case 3:
                typeName = "video";
                break;
            default:
                typeName = "other";
                break;
        }
        return typeName;
    }

    /**
     * 将 c_lbsgdtv 转成 alrivik_android_c_lbsgdtv
     * ppType 原型
     */
    public static String toAlrivikAndroidId(String ppType) {
        String type;
        if (TextUtils.isEmpty(ppType)) {
            type = "alrivik_android_unknown";
        } else {
            // Compare the prefix case-insensitively
            String lowerType = ppType.toLowerCase();
            String typeFmt;
            // If the string starts with "alrivik" or "pc", it is already formatted
            if (lowerType.startsWith("alrivik") || lowerType.startsWith("pc")) {
                typeFmt = ppType;
            } else {
                // Prepend "alrivik_android_" to the incoming value
                typeFmt = "alrivik_android_".concat(ppType);
            }
            type = typeFmt;
        }
        return type;
    }

    /*
     *是否是cu播放器地址
     * */
    public static boolean isVtPlayerUrl(String src) {
        // The string must pass URLUtil.isValidUrl first. A scheme is then added when "://" is
        // missing so that java.net.URL can read the host.
        if (URLUtil.isValidUrl(src)) {
            String host = "";
            if (src != null && src.length() != 0) {
                String url = src.indexOf("://") < 0 ? "http://".concat(src) : src;
                try {
                    URL urlObject = new URL(url);
                    host = urlObject.getHost();
                } catch (Throwable ignored) {
                }
            }
            // Hosts must match exactly, ignoring case, so a subdomain does not match. A parse
            // failure leaves host empty, and the method returns false.
            return "vt.player.example".equalsIgnoreCase(host);
        }
        return false;
    }

}
