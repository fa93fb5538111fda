package stat;

import app.camera.contract.StrUtil;

/**
 * Builds spm values (a.b.c.d: app, page, block, action). Given the page, block and action only,
 * the app part is the app's own spm-a, "a2s0k".
 */
public final class SpmBuilder {

    /** The app's spm-a. */
    public static final String SPM_A = "a2s0k";

    private SpmBuilder() {
    }

    /** The spm of the page, block and action in this app. */
    public static String build(String spmB, String spmC, String spmD) {
        return StrUtil.buildSpm(SPM_A, spmB, spmC, spmD);
    }

    /** The spm of the four parts as given. */
    public static String build(String spmA, String spmB, String spmC, String spmD) {
        return StrUtil.buildSpm(spmA, spmB, spmC, spmD);
    }

    /** The same as {@link #build(String, String, String)}. */
    public static String buildSpm(String spmB, String spmC, String spmD) {
        return build(spmB, spmC, spmD);
    }
}
