package stat;

import app.camera.contract.StrUtil;

/** Builds the spm of a stat event from its parts: spm a, b and c joined with ".". */
public final class StatParams {

    private StatParams() {
    }

    /** "a.b.c", e.g. ("a2s0k", "videotool", "highlight_show") gives "a2s0k.videotool.highlight_show". */
    public static String create(String spmA, String spmB, String spmC) {
        return StrUtil.buildSpm(spmA, spmB, spmC);
    }
}
