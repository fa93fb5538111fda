package syneto;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.syneto.VisualResultStat;

/**
 * Stats of the dialogs the share export handler shows once a document is exported: the export
 * file dialog (open / download) and the export confirm dialog. The caller's params are copied,
 * then completed with the visual result's common params.
 */
public class ShareDialogStat {

    private static Map<String, String> buildParams(String bizName, Map<String, String> params) {
        Map<String, String> copy = params == null ? new HashMap<>() : new HashMap<>(params);
        return VisualResultStat.buildStatParamsWithExtra(bizName, copy);
    }

    /** The export file dialog is shown. */
    public static void reportDialogShow(String bizName, Map<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_file_dialog_show",
                StrUtil.concat4("visual", "result", "export_file_dialog", "show"));
        StatAgent.statExposure(event, buildParams(bizName, params));
    }

    /** The export file dialog's open-document button. */
    public static void reportDownloadClick(String bizName, Map<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_file_open_click",
                StrUtil.concat4("visual", "result", "export_file_open", "click"));
        StatAgent.statClick(event, buildParams(bizName, params));
    }

    /** The export file dialog's download button, which opens the file viewer. */
    public static void reportDownloadFail(String bizName, Map<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_file_download_click",
                StrUtil.concat4("visual", "result", "export_file_download", "click"));
        StatAgent.statClick(event, buildParams(bizName, params));
    }

    /** The export confirm dialog is shown. */
    public static void reportConfirmShow(String bizName, Map<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_confirm_show",
                StrUtil.concat4("visual", "result", "export_confirm", "show"));
        StatAgent.statExposure(event, buildParams(bizName, params));
    }

    /** A button of the export confirm dialog; yes tells which one. */
    public static void reportConfirmClick(String bizName, Map<String, String> params, boolean yes) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_confirm_click",
                StrUtil.concat4("visual", "result", "export_confirm", "click"));
        Map<String, String> map = buildParams(bizName, params);
        map.put("button", yes ? "yes" : "no");
        StatAgent.statClick(event, map);
    }
}
