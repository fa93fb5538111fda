package exportstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Stats of the study camera's share / export page: page actions (by business name and entry
 * source), the PDF confirm dialog's answer, the leave-page dialog and the user's membership.
 */
public final class ExportStatTracker {

    private ExportStatTracker() {
    }

    /** An action on the export page, e.g. "more" or "fold", with an optional extra value. */
    public static void trackEvent(String bizName, String entrySource, String action, String extra) {
        HashMap<String, String> params = base(bizName, entrySource);
        params.put("action", action);
        params.put("extra", extra == null ? "" : extra);
        StatAgent.onEvent("share_export_action", params);
    }

    public static void reportPdfConfirm(String bizName, String entrySource, String fileType) {
        HashMap<String, String> params = base(bizName, entrySource);
        params.put("file_type", fileType);
        StatAgent.onEvent("share_export_pdf_confirm", params);
    }

    public static void reportPdfCancel(String bizName, String entrySource, String fileType) {
        HashMap<String, String> params = base(bizName, entrySource);
        params.put("file_type", fileType);
        StatAgent.onEvent("share_export_pdf_cancel", params);
    }

    /** The dialog asking whether to leave the export page was shown. */
    public static void statBackDialogShow(String shareId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("share_id", shareId == null ? "" : shareId);
        StatAgent.onEvent("share_export_back_dialog_show", params);
    }

    /** Whether the user is a member, with the member info as the member manager gives it. */
    public static void statMemberInfo(boolean isVip, Object memberInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("is_vip", isVip ? "1" : "0");
        params.put("member_info", String.valueOf(memberInfo));
        StatAgent.onEvent("share_export_member_info", params);
    }

    private static HashMap<String, String> base(String bizName, String entrySource) {
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_name", bizName == null ? "" : bizName);
        params.put("entry_source", entrySource == null ? "" : entrySource);
        return params;
    }
}
