package app.camera.contract;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class StrUtil {

    /**
     * 返回split("")结果的第2项；参数为空时返回本身，不足2项时返回null
     */
    public static String secondChar(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        String[] chars = string.split("");
        if (chars == null || chars.length < 2) {
            return null;
        }
        return chars[1];
    }


    public static String stringOf(String string) {
        return "" + string;
    }


    public static String concat4(@NonNull String s1, String s2, String s3, String s4) {
        return s1 + s2
                + s3
                + s4;
    }

    /** Joins the non-empty SPM parts with dots, e.g. ("a2s0k", "preview", "page", "expose"). */
    public static String buildSpm(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('.');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** The SPM of an app page: the app's "a2s0k" part and the page name, e.g. "a2s0k.share". */
    public static String pageSpm(String page) {
        return buildSpm("a2s0k", page);
    }

    /** The page-relative part of an SPM (page, block, action), joined like {@link #buildSpm}. */
    public static String buildSpmPath(String... parts) {
        return buildSpm(parts);
    }

    /**
     * The page part (a.b) of an SPM, so that a block and an action can follow it: "a2s0k.page.0.0"
     * gives "a2s0k.page"; one of two parts or fewer stays as it is, null gives "".
     */
    public static String normalizeSpm(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return "";
        }
        String[] parts = spm.split("\\.");
        if (parts.length <= 2) {
            return spm;
        }
        return parts[0] + "." + parts[1];
    }

    public static String concat3(String s1, String s2, String s3) {
        return ""
                + s1
                + s2
                + s3;
    }

}
