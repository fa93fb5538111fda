package spm;

/**
 * The spm of a page or control, under the names some pages use (see {@link ParamBuilder}):
 * "a2s0k.b", "a2s0k.b.c.d" or "a.b.c.d", an empty part written as "0".
 */
public final class SpmUtil {

    private SpmUtil() {
    }

    public static String build(String spmB) {
        return ParamBuilder.buildSpm(spmB);
    }

    public static String build(String spmB, String spmC, String spmD) {
        return ParamBuilder.buildSpm(spmB, spmC, spmD);
    }

    public static String build(String spmA, String spmB, String spmC, String spmD) {
        return ParamBuilder.buildSpm(spmA, spmB, spmC, spmD);
    }

    public static String buildSpm(String spmB, String spmC, String spmD) {
        return ParamBuilder.buildSpm(spmB, spmC, spmD);
    }

    public static String spmOf(String spmB) {
        return ParamBuilder.buildSpm(spmB);
    }
}
