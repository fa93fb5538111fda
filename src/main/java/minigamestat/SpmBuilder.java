package minigamestat;

import android.text.TextUtils;

/** Builds the spm of a mini game container event: the app's spm a, then the b, c and d parts. */
public final class SpmBuilder {

    private static final String SPM_A = "a2s0k";

    private SpmBuilder() {
    }

    /** "a2s0k.b.c.d"; an empty part is written as "0". */
    public static String buildSpm(String spmB, String spmC, String spmD) {
        return SPM_A + "." + part(spmB) + "." + part(spmC) + "." + part(spmD);
    }

    private static String part(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }
}
