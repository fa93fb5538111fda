/*
 * Keeps one map of page settings filled by put, and builds each step event as a fresh copy of that
 * map with the step's values on top. Steps over a file list share fileArgs, which sums the list;
 * the other steps pass a few fixed keys or none.
 */
package convertstats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import filemodel.FileItem;

/**
 * The file convert page's own report: the page's settings (page size, limits, filter type) put
 * once when the model is built, sent with every step the user takes on the page (page show,
 * import, file select, convert). Each step is one "format_convert_report" event (page
 * page_visual_result) carrying the settings plus the step and its values.
 */
public class ReportParams {

    private static final String PAGE_NAME = "page_visual_result";
    private static final String EVENT_ID = "format_convert_report";

    /**
     * Holds settings only; send copies it for each event, so a step's values never stay behind for
     * the next step.
     */
    private final Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void reportPageShow() {
        send("page_show", null);
    }

    public void reportFilePickerOpen() {
        send("file_picker_open", null);
    }

    public void reportCameraOpen() {
        send("camera_open", null);
    }

    public void reportImportCancel() {
        send("import_cancel", null);
    }

    public void reportWxImportResult(boolean success) {
        Map<String, String> args = new HashMap<>();
        args.put("result", success ? "success" : "fail");
        send("wx_import_result", args);
    }

    public void reportImportResult(boolean success, String reason) {
        Map<String, String> args = new HashMap<>();
        args.put("result", success ? "success" : "fail");
        args.put("reason", reason);
        send("import_result", args);
    }

    public void reportConvertStart(String format, List<FileItem> files) {
        Map<String, String> args = fileArgs(files);
        // output_format is put after the file sums.
        args.put("output_format", format);
        send("convert_start", args);
    }

    public void onConvertClick(List<FileItem> files) {
        send("convert_click", fileArgs(files));
    }

    public void onTargetCheckClick(List<FileItem> files) {
        send("target_check_click", fileArgs(files));
    }

    public void onFileSelect(String source, boolean selected, FileItem item) {
        Map<String, String> args = new HashMap<>();
        args.put("source", source);
        args.put("selected", selected ? "1" : "0");
        // With a null item, only source and selected are sent.
        if (item != null) {
            args.put("file_name", item.getName());
            args.put("file_size", String.valueOf(item.getSize()));
            args.put("page_number", String.valueOf(item.getPageCount()));
        }
        send("file_select", args);
    }

    private static Map<String, String> fileArgs(List<FileItem> files) {
        Map<String, String> args = new HashMap<>();
        int count = 0;
        int pages = 0;
        long size = 0;
        // A null list or null entries count nothing. Example: files of 3 and 5 pages and of 1000
        // and 2000 bytes give file_number 2, page_number 8 and file_size 3000.
        if (files != null) {
            for (FileItem item : files) {
                if (item == null) {
                    continue;
                }
                count++;
                pages += item.getPageCount();
                size += item.getSize();
            }
        }
        args.put("file_number", String.valueOf(count));
        args.put("page_number", String.valueOf(pages));
        args.put("file_size", String.valueOf(size));
        return args;
    }

    private void send(String step, Map<String, String> args) {
        // The copy comes first, then the step values, then step, so a step value replaces a
        // setting with the same key and "step" replaces both.
        Map<String, String> event = new HashMap<>(params);
        if (args != null) {
            event.putAll(args);
        }
        event.put("step", step);
        // The step also ends the event key, so each step gets its own key, unlike the stage
        // reporter's single shared key.
        StatAgent.logClick(StatEvent.ofBasic(PAGE_NAME, EVENT_ID, StrUtil.concat4("visual", "result", "format_convert", step)), event);
    }
}
