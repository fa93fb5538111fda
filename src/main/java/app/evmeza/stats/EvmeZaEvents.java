/*
 * Defines the statistics events for saving external web pages, each built once as a static
 * StatEvent on page Page_external_web with category webview_tools. The second ParamBuilder
 * argument splits them into three flows: web_save_as (format choice, PDF size, output),
 * save_to_pdf (output) and save_to_note (notice). The third argument names the step within the
 * flow, and many steps come as a pair of a plain event and a _click event. EvmeZaStats fills in
 * the parameters and sends these events through StatAgent.
 */
package app.evmeza.stats;

import spm.ParamBuilder;
import stat.StatEvent;

public class EvmeZaEvents {
    /**
     * EvmeZaStats.reportSaveAsFormatSelect sends this as an exposure when the format choice is
     * shown. Its click counterpart below carries the chosen button_name.
     */
    public static StatEvent saveAsFormatSelect = StatEvent.create("Page_external_web", "save_as_format_select",
            ParamBuilder.build("9132271", "web_save_as","format_select"), "webview_tools");

    public static StatEvent saveAsFormatSelectClick = StatEvent.create("Page_external_web", "save_as_format_select_click",
            ParamBuilder.build("9132271", "web_save_as","format_select"), "webview_tools");

    /**
     * Both PDF events share the pdf step. The size-select event is sent as an exposure, and the
     * start event is sent as a click that adds page_size.
     */
    public static StatEvent saveAsPdfSizeSelect = StatEvent.create("Page_external_web", "save_as_pdf_size_select",
            ParamBuilder.build("9132271", "web_save_as","pdf"), "webview_tools");

    public static StatEvent saveAsPdfStart = StatEvent.create("Page_external_web", "save_as_pdf_start",
            ParamBuilder.build("9132271", "web_save_as","pdf"), "webview_tools");

    /**
     * The output-step events are sent with output_format and page_size added. The succeeded pair
     * also carries output_duration and file_size in kilobytes, and the failed pair carries
     * failed_reason.
     */
    public static StatEvent saveAsOutputting = StatEvent.create("Page_external_web", "save_as_outputting",
            ParamBuilder.build("9132271", "web_save_as","output"), "webview_tools");

    public static StatEvent saveAsOutputtingCancel = StatEvent.create("Page_external_web", "save_as_outputting_cancle",
            ParamBuilder.build("9132271", "web_save_as","output"), "webview_tools");

    public static StatEvent saveAsOutputSucceeded = StatEvent.create("Page_external_web", "save_as_output_succeeded",
            ParamBuilder.build("9132271", "web_save_as","output"), "webview_tools");

    public static StatEvent saveAsOutputSucceededClick = StatEvent.create("Page_external_web", "save_as_output_succeeded_click",
            ParamBuilder.build("9132271", "web_save_as","output"), "webview_tools");

    public static StatEvent saveAsOutputFailed = StatEvent.create("Page_external_web", "save_as_output_failed",
            ParamBuilder.build("9132271", "web_save_as","output"), "webview_tools");

    public static StatEvent saveAsOutputFailedClick = StatEvent.create("Page_external_web", "save_as_output_failed_click",
            ParamBuilder.build("9132271", "web_save_as","output"), "webview_tools");


    /**
     * The save_to_pdf flow is reported with values the caller supplies rather than from a session.
     * Its click events fix output_format to pdf and page_size to long_page.
     */
    public static StatEvent saveToPdfOutputting = StatEvent.create("Page_external_web", "save_to_pdf_outputting",
            ParamBuilder.build("9132271", "save_to_pdf","output"), "webview_tools");

    public static StatEvent saveToPdfCancel = StatEvent.create("Page_external_web", "save_to_pdf_cancel",
            ParamBuilder.build("9132271", "save_to_pdf","output"), "webview_tools");

    public static StatEvent saveToPdfSucceeded = StatEvent.create("Page_external_web", "save_to_pdf_succeeded",
            ParamBuilder.build("9132271", "save_to_pdf","output"), "webview_tools");

    public static StatEvent saveToPdfSucceededClick = StatEvent.create("Page_external_web", "save_to_pdf_succeeded_click",
            ParamBuilder.build("9132271", "save_to_pdf","output"), "webview_tools");

    public static StatEvent saveToPdfFailed = StatEvent.create("Page_external_web", "save_to_pdf_failed",
            ParamBuilder.build("9132271", "save_to_pdf","output"), "webview_tools");

    public static StatEvent saveToPdfFailedClick = StatEvent.create("Page_external_web", "save_to_pdf_failed_click",
            ParamBuilder.build("9132271", "save_to_pdf","output"), "webview_tools");


    /**
     * Note notice events. The click variant is sent by EvmeZaStats.reportSaveToNoteNoticeClick
     * with caller-supplied enter_from and button_name.
     */
    public static StatEvent saveToNoteNotice = StatEvent.create("Page_external_web", "save_to_note_notice",
            ParamBuilder.build("9132271", "save_to_note","notice"), "webview_tools");

    public static StatEvent saveToNoteNoticeClick = StatEvent.create("Page_external_web", "save_to_note_notice_click",
            ParamBuilder.build("9132271", "save_to_note","notice"), "webview_tools");
}
