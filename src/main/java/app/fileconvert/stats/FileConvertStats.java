/*
 * Builds analytics events for the file-convert flow, either from a list of files or from
 * ready-made values. The static entry and fileConvertModel are read by buildCommonParams on every
 * call, so they should be set before the first event. Most methods summarize their list with
 * FileConvertUtils.summarize, name the event with buildPageEvent, put their own keys on a fresh
 * common map and hand both to StatAgent. The same value is sent under different key names in
 * different events.
 */
package app.fileconvert.stats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.filepicker.fileconvert.model.FileConvertModel;
import com.alrivik.feature.study.main.member.MemberManager2;

import filemodel.FileItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Sends the file-convert stat events. Each uses page page_visual_result and starts from
 * buildCommonParams, then adds its own keys. Clicks go out through StatAgent.logClick, shows through exposure,
 * and the two result events through onCustomEvent with 19999.
 */
public class FileConvertStats {
    /**
     * Read on every event; if never assigned, the entry key is still put into the map, with a null
     * value.
     */
    public static String entry;
    /**
     * May be null, in which case every event leaves out the model-derived keys such as
     * max_page_count.
     */
    public static FileConvertModel fileConvertModel;
    
    /**
     * The page is fixed to page_visual_result and the event id passes through; the last argument
     * is built by StrUtil.concat4 from visual, result, the page part and the action, in that
     * order.
     */
    private static StatEvent buildPageEvent(String eventId, String page, String action) {
        return StatEvent.ofBasic("page_visual_result", eventId, StrUtil.concat4("visual", "result", page, action));
    }

    /**
     * Start click: outputFormat is sent under file_list rather than output_format, and the input
     * types from the summary go under format_type. A null list yields the empty summary, so the
     * counts become "0" and format_type is null.
     */
    public static void statConvertStart(String outputFormat, List<FileItem> fileItemList) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("format_convert_start_click", "format_convert_start", "click");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("file_list", outputFormat);
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("format_type", convertFileSummary.formatType);
        StatAgent.logClick(event, commonParams);
    }

    /**
     * Exposure of the convert screen; here the input types go under import_format and the target
     * goes under output_format, the naming also used by cancel, fail, success and target select.
     */
    public static void statConvertShow(String outputFormat, List<FileItem> fileItemList) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("format_convert_show", "format_convert", "show");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("import_format", convertFileSummary.formatType);
        commonParams.put("output_format", outputFormat);
        StatAgent.exposure(event, commonParams);
    }

    /**
     * Same five summary keys as statConvertShow, logged as a click instead of an exposure.
     */
    public static void statConvertCancel(String outputFormat, List<FileItem> fileItemList) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("format_convert_cancel_click", "format_convert_cancel", "click");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("import_format", convertFileSummary.formatType);
        commonParams.put("output_format", outputFormat);
        StatAgent.logClick(event, commonParams);
    }

    /**
     * Error dialog exposure with no output format; the error keys are camelCase errorCode and
     * errorMsg, whereas statConvertFail uses error_code and error_message.
     */
    public static void statConvertError(List<FileItem> fileItemList, int errorCode, String errorMsg) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("format_convert_error_show", "error_dialog", "show");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("format_type", convertFileSummary.formatType);
        commonParams.put("errorCode", String.valueOf(errorCode));
        commonParams.put("errorMsg", errorMsg);
        StatAgent.exposure(event, commonParams);
    }

    /**
     * Fail and success share the event id format_convert_result_show and the same page, so
     * convert_result is the only field that tells them apart.
     */
    public static void statConvertFail(String outputFormat, List<FileItem> fileItemList, int errorCode, String errorMsg) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("format_convert_result_show", "format_convert_result", "show");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("convert_result", "fail");
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("import_format", convertFileSummary.formatType);
        commonParams.put("output_format", outputFormat);
        commonParams.put("error_code", String.valueOf(errorCode));
        commonParams.put("error_message", errorMsg);
        StatAgent.onCustomEvent(19999, event, commonParams);
    }

    /**
     * Mirrors statConvertFail with convert_result set to success and without the two error keys.
     */
    public static void statConvertSuccess(String outputFormat, List<FileItem> fileItemList) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("format_convert_result_show", "format_convert_result", "show");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("convert_result", "success");
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("import_format", convertFileSummary.formatType);
        commonParams.put("output_format", outputFormat);
        StatAgent.onCustomEvent(19999, event, commonParams);
    }

    /**
     * Click when a target format is picked, with the import_format and output_format naming of
     * statConvertShow.
     */
    public static void statTargetSelectClick(String outputFormat, List<FileItem> fileItemList) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("target_format_select_click", "target_format_select", "click");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("import_format", convertFileSummary.formatType);
        commonParams.put("output_format", outputFormat);
        StatAgent.logClick(event, commonParams);
    }

    /**
     * Exposure with the summary counts and the input types under format_type; it carries no output
     * format.
     */
    public static void statTargetCheckShow(List<FileItem> fileItemList) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("target_format_check_show", "target_format_check", "show");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("format_type", convertFileSummary.formatType);
        StatAgent.exposure(event, commonParams);
    }

    /**
     * Click counterpart of statTargetCheckShow, with the same four summary keys.
     */
    public static void statTargetCheckClick(List<FileItem> fileItemList) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(fileItemList);
        StatEvent event = buildPageEvent("target_format_check_click", "target_format_check", "click");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("format_type", convertFileSummary.formatType);
        StatAgent.logClick(event, commonParams);
    }

    /**
     * Same four summary keys as statTargetCheckShow, under the target_format page part.
     */
    public static void statTargetFormatShow(List<FileItem> files) {
        ConvertFileSummary convertFileSummary = FileConvertUtils.summarize(files);
        StatEvent event = buildPageEvent("target_format_show", "target_format", "show");
        Map<String, String> commonParams = buildCommonParams();

        commonParams.put("file_number", String.valueOf(convertFileSummary.fileCount));
        commonParams.put("page_number", String.valueOf(convertFileSummary.pageCount));
        commonParams.put("file_size", String.valueOf(convertFileSummary.fileSize));
        commonParams.put("format_type", convertFileSummary.formatType);
        StatAgent.exposure(event, commonParams);
    }

    /**
     * Takes ready-made values instead of a file list, so no summary is computed: importFormat is
     * sent as file_number, outputFormat1 as page_number, inputSource as file_size, outputFormat2
     * as format_type and outputFormat as source.
     */
    public static void statTargetFormatCancel(String outputFormat, int importFormat,
            int outputFormat1, long inputSource, String outputFormat2) {
        StatEvent event = buildPageEvent("target_format_cancel_click", "target_format_cancel", "click");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("file_number", String.valueOf(importFormat));
        commonParams.put("page_number", String.valueOf(outputFormat1));
        commonParams.put("file_size", String.valueOf(inputSource));
        commonParams.put("format_type", outputFormat2);
        commonParams.put("source", outputFormat);
        StatAgent.logClick(event, commonParams);
    }

    /**
     * Adds only import_function to the common keys; str is passed through as given.
     */
    public static void statImportClick(String str) {
        StatEvent event = buildPageEvent("format_convert_import_click", "format_convert_import", "click");
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("import_function", str);
        StatAgent.logClick(event, commonParams);
    }

    /**
     * Reports one picked file. fileItem must be non-null, because getName, getPageCount and
     * getSize are called on it directly after typing.
     */
    public static void statFileSelect(String str, FileItem fileItem) {
        // The code is mapped to a name with the same table as FileConvertUtils.formatName: a name
        // whose lower-cased extension is in the pdf list gives 2 and so pdf, while 0 or any other
        // code stays unknown.
        int inputSource = FileConvertUtils.typeOfItem(fileItem);
        String typeName = "unknown";
        if (inputSource == 2) {
            typeName = "pdf";
        } else if (inputSource == 1) {
            typeName = "img";
        } else if (inputSource == 3) {
            typeName = "word";
        } else if (inputSource == 4) {
            typeName = "excel";
        } else if (inputSource == 5) {
            typeName = "ppt";
        }
        String fileName = fileItem.getName();
        int convertPageCount = fileItem.getPageCount();
        long convertFileSize = fileItem.getSize();
        StatEvent event = buildPageEvent("format_convert_file_select_click", "format_convert_file_select", "click");
        Map<String, String> commonParams = buildCommonParams();
        // str goes under file_list, the same key statConvertStart uses for the output format.
        commonParams.put("file_list", str);
        commonParams.put("format_type", typeName);
        commonParams.put("page_number", String.valueOf(convertPageCount));
        commonParams.put("file_size", String.valueOf(convertFileSize));
        commonParams.put("file_name", fileName);
        StatAgent.logClick(event, commonParams);
    }

    /**
     * Carries only the common keys, with no file data.
     */
    public static void statConvertPageShow() {
        StatEvent event = buildPageEvent("format_convert_page_show", "format_convert_page", "show");
        Map<String, String> commonParams = buildCommonParams();
        StatAgent.exposure(event, commonParams);
    }

    // Parameters shared by every file-convert stat event
    private static Map<String, String> buildCommonParams() {
        // A new map on each call, so keys that one event adds never leak into another.
        Map<String, String> params = new HashMap<>();
        params.put("entry", entry);
        params.put("ev_ct", "visual");
        // Without a model, only entry, ev_ct and the member parameters are sent.
        if (fileConvertModel != null) {
            fileConvertModel.getHandler().getClass();
            params.put("page_entry",null);
            // Model values are sent as their String.valueOf text.
            params.put("file_filter_type", String.valueOf(fileConvertModel.getFileFilterType()));
            params.put("file_list_page_size", String.valueOf(fileConvertModel.pageSize));
            params.put("max_page_count", String.valueOf(fileConvertModel.maxPageCount));
            params.put("max_wechat_file_count", String.valueOf(fileConvertModel.maxWechatFileCount));
            params.put("max_office_file_count", String.valueOf(fileConvertModel.maxOfficeFileCount));
            params.put("max_file_size", String.valueOf(fileConvertModel.maxFileSize));
        }
        // Member parameters go in last, so any key they share with the ones above replaces the
        // earlier value.
        params.putAll(MemberManager2.getMemberStatParams());
        return params;
    }

    /**
     * Totals for one file list. The no-arg constructor, used for a null list, leaves the counts
     * and size at 0 and formatType and fileNames null.
     */
    public static class ConvertFileSummary {
        public int fileCount;
        public int pageCount;
        public long fileSize;
        /**
         * Present types joined with "|", for example FileConvertConstants.pdfType then excelType;
         * empty when none match.
         */
        public String formatType;
        /**
         * Filled only by summarizeFileData; summarize leaves it null.
         */
        public List<String> fileNames;
        public ConvertFileSummary(int fileCount, int pageCount, long fileSize, String formatType) {
            this.fileCount = fileCount;
            this.pageCount = pageCount;
            this.fileSize = fileSize;
            this.formatType = formatType;
        }

        public ConvertFileSummary() {
        }
    }
}
