/*
 * Sends the document import stats. Each method builds a StatEvent on one fixed page and SPM from
 * its own event name and SPM part, then reports it with an empty argument map. The dialog being
 * shown is reported as an exposure, and each button as a click.
 */
package docimport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import stat.StatEvent;

/**
 * Stats of the document import: the exit dialog of a multi-file import window and the retry /
 * re-upload buttons of the in-progress list.
 */
public final class ImportStats {
    private static final String PAGE = "page_visual_doc_import";
    private static final String SPM_A = "visual";
    private static final String SPM_B = "doc_import";

    private ImportStats() {
    }

    /**
     * arg1 names the event; spmD is the last SPM part, passed to ParamBuilder with the fixed
     * doc_import and import parts, and SPM_A is the last argument.
     */
    private static StatEvent event(String arg1, String spmD) {
        return StatEvent.create(PAGE, arg1, spm.ParamBuilder.buildSpm(SPM_B, "import", spmD), SPM_A);
    }

    public static void statMultiExitDialogShow() {
        StatAgent.commitExposure(event("multi_exit_dialog_show", "multi_exit_dialog"), new HashMap<>());
    }

    public static void statMultiExitConfirm() {
        StatAgent.click(event("multi_exit_confirm_click", "multi_exit_confirm"), new HashMap<>());
    }

    public static void statMultiExitCancel() {
        StatAgent.click(event("multi_exit_cancel_click", "multi_exit_cancel"), new HashMap<>());
    }

    public static void statRetryAllClick() {
        StatAgent.click(event("retry_all_click", "retry_all"), new HashMap<>());
    }

    public static void statRetryClick() {
        StatAgent.click(event("retry_click", "retry"), new HashMap<>());
    }

    public static void statReuploadClick() {
        StatAgent.click(event("reupload_click", "reupload"), new HashMap<>());
    }
}
