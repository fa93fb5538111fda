package spm;

import android.text.TextUtils;

import com.alrivik.newfeature.UTPageChangeManager;

/**
 * Builds the spm of the app's stats: "a2s0k" (the app's spm a), then the b, c and d parts, an
 * empty part written as "0".
 */
public final class ParamBuilder {

    public static final String SPM_A = "a2s0k";

    private ParamBuilder() {
    }

    /** The spm of a page: "a2s0k.b". */
    public static String buildSpm(String spmB) {
        return SPM_A + "." + part(spmB);
    }

    /** "a2s0k.b.c.d". */
    public static String buildSpm(String spmB, String spmC, String spmD) {
        return SPM_A + "." + part(spmB) + "." + part(spmC) + "." + part(spmD);
    }

    /** "a.b.c.d", all four parts given. */
    public static String buildSpm(String spmA, String spmB, String spmC, String spmD) {
        return part(spmA) + "." + part(spmB) + "." + part(spmC) + "." + part(spmD);
    }

    public static String buildFullSpm(String spmA, String spmB, String spmC, String spmD) {
        return buildSpm(spmA, spmB, spmC, spmD);
    }

    public static String build(String spmB) {
        return buildSpm(spmB);
    }

    public static String build(String spmB, String spmC, String spmD) {
        return buildSpm(spmB, spmC, spmD);
    }

    public static String build(String spmA, String spmB, String spmC, String spmD) {
        return buildSpm(spmA, spmB, spmC, spmD);
    }

    public static String buildPageSpm(String spmB) {
        return buildSpm(spmB);
    }

    public static String buildPageSpm(String spmB, String spmC, String spmD) {
        return buildSpm(spmB, spmC, spmD);
    }

    /**
     * The spm b of the page named {@code pageName}: taken from the spm of the page on screen when
     * it is that page and its spm has a b part, else the page name itself.
     */
    public static String getSpmA(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        UTPageChangeManager pages = UTPageChangeManager.getInstance();
        if (TextUtils.equals(pageName, pages.getCurrentPageName())) {
            String spm = pages.getCurrentSpm();
            if (!TextUtils.isEmpty(spm)) {
                String[] parts = spm.split("\\.");
                if (parts.length >= 2 && !TextUtils.isEmpty(parts[1])) {
                    return parts[1];
                }
            }
        }
        return pageName;
    }

    private static String part(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }
    /** "a2s0k.b.c.d", the same as {@link #buildSpm(String, String, String)}. */
    public static String create(String spmB, String spmC, String spmD) {
        return buildSpm(spmB, spmC, spmD);
    }

    /** The spm of a page: "a2s0k.b". */
    public static String of(String spmB) {
        return buildSpm(spmB);
    }

    /** "a2s0k.b.c.d". */
    public static String of(String spmB, String spmC, String spmD) {
        return buildSpm(spmB, spmC, spmD);
    }

    public static String ofPage(String spmB) {
        return buildSpm(spmB);
    }

    /** The spm of a control on a page: "a2s0k.b.c.d". */
    public static String ofControl(String spmB, String spmC, String spmD) {
        return buildSpm(spmB, spmC, spmD);
    }

    /** The spm b of the page named {@code pageName} (see {@link #getSpmA(String)}). */
    public static String toSpmB(String pageName) {
        return getSpmA(pageName);
    }

    /** The b part of an spm ("a.b[.c.d]"); null when there is none. */
    public static String parseSpmB(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return null;
        }
        String[] parts = spm.split("\\.");
        return parts.length >= 2 && !TextUtils.isEmpty(parts[1]) ? parts[1] : null;
    }
}
