/*
 * Turns the converter's and the page's callbacks into stat events through one builder and one
 * sender. The start methods (beginUpload, onOfficeTasksCreated, start, onConvertStart) only stamp
 * a clock in a field, and the matching end method reads it back as cost_time, so each start must
 * run before its end. The office task list and task ids are held in fields and added to every
 * later event, the PDF and page events included, until they are set again.
 */
package convertstats;

import com.alibaba.fastjson.JSONArray;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filemodel.FileItem;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import convertmodel.AddMorePageData;

/**
 * Reports how one file conversion went, stage by stage: the PDF stage, and for Word/Excel files
 * the upload, the task submit, the result query and the fetch of the result images. Each stage
 * that ends sends one "format_convert_stage" event (page page_visual_result, custom 19999) with
 * the stage, its result and its cost; the server's stats of the stage (dcStats) are added as is.
 * The convert page reports through it too: a conversion started and its result (the cost since
 * the start), and the page going to the background or closing.
 */
public class FileConvertReporter {

    private static final String PAGE_NAME = "page_visual_result";
    private static final String EVENT_ID = "format_convert_stage";

    /**
     * Task types joined by '|'; null until setOfficeTasks runs, and from then on sent as
     * office_tasks with every event.
     */
    private String officeTasks;
    /**
     * JSON text of the submitted task ids; once set, it is also added to every event.
     */
    private String taskIds;
    private String uploadFiles;
    /**
     * Each clock stays 0 until its start method runs, and buildParams turns a 0 start into a cost
     * of 0 rather than the time since the epoch.
     */
    private long uploadStartTime;
    private long fetchStartTime;
    private long queryStartTime;
    private long convertStartTime;
    private String convertFormat;
    private int convertFileCount;

    public void onPdfConvertStart(int pageCount, long startTime) {
    }

    public void onPdfConvertSuccess(int pageCount, long startTime, Map<String, String> dcStats) {
        Map<String, String> params = buildParams("pdf", "success", pageCount, startTime, dcStats);
        send(params);
    }

    public void onPdfConvertFailed(int pageCount, long startTime, int errorCode, String errorMsg, Map<String, String> dcStats) {
        Map<String, String> params = buildParams("pdf", "fail", pageCount, startTime, dcStats);
        putError(params, errorCode, errorMsg);
        send(params);
    }

    public void onOfficeConvertStart(String typeTag, int pageCount, long startTime) {
        // Only clears the query clock, so a query event sent before onOfficeTasksCreated costs 0
        // instead of reusing the previous conversion's start. Nothing is sent here.
        queryStartTime = 0;
    }

    public void setOfficeTasks(List<AddMorePageData> tasks) {
        if (tasks == null) {
            officeTasks = null;
            return;
        }
        // Null tasks are skipped and '|' goes only between names: tasks typed word2pic, null,
        // excel2pic give "word2pic|excel2pic", and an empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (AddMorePageData task : tasks) {
            if (task == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(task.type);
        }
        officeTasks = builder.toString();
    }

    public void onOfficeTasksCreated(JSONArray taskIdArray) {
        taskIds = taskIdArray == null ? null : taskIdArray.toJSONString();
        // The query stage is timed from task creation, not from the upload.
        queryStartTime = System.currentTimeMillis();
    }

    public void onOfficeConvertSuccess(String typeTag, int pageCount, long startTime, Map<String, String> dcStats) {
        Map<String, String> params = buildParams("office", "success", pageCount, startTime, dcStats);
        params.put("office_type", typeTag);
        send(params);
    }

    public void onOfficeConvertFailed(String typeTag, int pageCount, long startTime, int errorCode, String errorMsg, Map<String, String> dcStats) {
        Map<String, String> params = buildParams("office", "fail", pageCount, startTime, dcStats);
        params.put("office_type", typeTag);
        putError(params, errorCode, errorMsg);
        send(params);
    }

    public void beginUpload() {
        uploadStartTime = System.currentTimeMillis();
    }

    public void setUploadFiles(List files) {
        // Only the list's size is kept, and null counts as "0". The field stays null until this is
        // called, so a submit event sent earlier carries a null upload_files.
        uploadFiles = files == null ? "0" : String.valueOf(files.size());
    }

    public void setUploadResult(boolean success) {
        // Reported under stage "submit" and timed from beginUpload; page_number is fixed at 0.
        Map<String, String> params = buildParams("submit", success ? "success" : "fail", 0, uploadStartTime, null);
        params.put("upload_files", uploadFiles);
        send(params);
    }

    public void onUploadError(int errorCode, String errorMsg) {
        // Upload failures go out as stage "upload", timed from the same beginUpload clock as the
        // submit event.
        Map<String, String> params = buildParams("upload", "fail", 0, uploadStartTime, null);
        putError(params, errorCode, errorMsg);
        send(params);
    }

    public void onQueryResult() {
        send(buildParams("query", "success", 0, queryStartTime, null));
    }

    public void onQueryError(int errorCode, String errorMsg) {
        Map<String, String> params = buildParams("query", "fail", 0, queryStartTime, null);
        putError(params, errorCode, errorMsg);
        send(params);
    }

    public void start() {
        // Starts the fetch stage's clock, which setFetchResult reads.
        fetchStartTime = System.currentTimeMillis();
    }

    public void setFetchResult(boolean success) {
        send(buildParams("fetch", success ? "success" : "fail", 0, fetchStartTime, null));
    }

    /** The page started converting the files to the format. */
    public void onConvertStart(List<FileItem> files, String format) {
        convertStartTime = System.currentTimeMillis();
        convertFormat = format;
        convertFileCount = files == null ? 0 : files.size();
    }

    /** The conversion ended: success, or the error (-100 "cancel" when the user cancelled). */
    public void onConvertResult(boolean success, int errorCode, String errorMsg) {
        Map<String, String> params = buildParams("convert", success ? "success" : "fail", 0, convertStartTime, null);
        params.put("output_format", convertFormat);
        params.put("file_number", String.valueOf(convertFileCount));
        // Error keys are added only on failure, so a success event carries none.
        if (!success) {
            putError(params, errorCode, errorMsg);
        }
        send(params);
    }

    /** The convert page went to the background. */
    public void onWindowStateChanged() {
        // A start of 0 gives cost_time 0, so page events carry no timing.
        send(buildParams("page", "background", 0, 0, null));
    }

    /** The convert page was closed. */
    public void onExit() {
        send(buildParams("page", "exit", 0, 0, null));
    }

    private Map<String, String> buildParams(String stage, String result, int pageCount, long startTime, Map<String, String> dcStats) {
        Map<String, String> params = new HashMap<>();
        // Server stats go in first so that the fixed keys put after them win on a clash; a dcStats
        // entry named "stage" or "cost_time" is overwritten.
        if (dcStats != null) {
            params.putAll(dcStats);
        }
        params.put("stage", stage);
        params.put("result", result);
        params.put("page_number", String.valueOf(pageCount));
        // Example: a start of 1000 read at 1750 gives "750", and an unset start of 0 gives "0".
        params.put("cost_time", String.valueOf(startTime > 0 ? System.currentTimeMillis() - startTime : 0));
        params.put("office_tasks", officeTasks);
        params.put("task_ids", taskIds);
        return params;
    }

    private static void putError(Map<String, String> params, int errorCode, String errorMsg) {
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMsg);
    }

    private static void send(Map<String, String> params) {
        // Every stage shares one event key and custom id, so only stage and result tell the events
        // apart.
        StatEvent event = StatEvent.ofBasic(PAGE_NAME, EVENT_ID, StrUtil.concat4("visual", "result", "format_convert", "stage"));
        StatAgent.onCustomEvent(19999, event, params);
    }
}
