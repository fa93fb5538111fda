package statutil;

import android.text.TextUtils;

/**
 * Builds and reads spm strings ("a.b.c.d": site, page, module, action), as the default-open
 * stats send them.
 */
public final class ParamBuilder {

    private static final String SPM_A = "a2s0k";

    private ParamBuilder() {
    }

    /** The four spm parts joined with dots. */
    public static String buildSpm(String a, String b, String c, String d) {
        return a + "." + b + "." + c + "." + d;
    }

    /** The spm of {@code module}/{@code action} on the page {@code pageKey} of the app's site. */
    public static String buildPageSpm(String pageKey, String module, String action) {
        return buildSpm(SPM_A, pageKey, module, action);
    }

    /** Same as {@link #buildPageSpm}. */
    public static String of(String pageKey, String module, String action) {
        return buildPageSpm(pageKey, module, action);
    }

    /** The page part (the second) of an spm, or null when it has none. */
    public static String toPageKey(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return null;
        }
        String[] parts = spm.split("\\.");
        if (parts.length < 2 || TextUtils.isEmpty(parts[1])) {
            return null;
        }
        return parts[1];
    }
}
