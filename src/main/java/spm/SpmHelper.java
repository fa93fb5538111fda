package spm;

/**
 * The spm of a page or control as the result windows build it: "a2s0k.b.c.d" (see
 * {@link ParamBuilder}), a part not given written as "0".
 */
public final class SpmHelper {

    private SpmHelper() {
    }

    /** "a2s0k.b.c.0". */
    public static String build(String spmB, String spmC) {
        return ParamBuilder.buildSpm(spmB, spmC, null);
    }

    /** "a2s0k.b.c.d". */
    public static String build(String spmB, String spmC, String spmD) {
        return ParamBuilder.buildSpm(spmB, spmC, spmD);
    }
}
