package exportoptions;

import android.os.SystemClock;

import com.alrivik.feature.study.pdf.PicturesPDFResult;

import trace.ExportTrace;

/**
 * The trace of one export: the PDF export preview (PdfExportParams.setExportOptions) and the share
 * export handlers (AbsShareExportHandler.mTrace) follow it through their phases. Each phase notes
 * when it was reached (milliseconds since the trace was made, as "<phase>_ms"), results of the pay
 * check, export and cloud export steps note their ok/code/message, values are added as params,
 * and the trace is reported once when it ends (onFinish / finish / finishWithResult).
 */
public class ExportOptions extends ExportTrace {

    private final long createTime = SystemClock.uptimeMillis();

    private void mark(String phase) {
        addParam(phase + "_ms", String.valueOf(SystemClock.uptimeMillis() - createTime));
    }

    public void onStart() {
        mark("start");
    }

    public void onBuildStart() {
        mark("build_start");
    }

    /** The export request is built; {@code request} is the request handed to the exporter. */
    public void onRequestBuilt(Object request) {
        mark("request_built");
    }

    public void onDecodeStart() {
        mark("decode_start");
    }

    public void onExportStart() {
        mark("export_start");
    }

    public void onResult(PicturesPDFResult result) {
        mark("result");
        recordResult(result);
    }

    /** Ends the trace; only the first end is reported. */
    public void onFinish(boolean success, String message) {
        end(success, message);
    }

    private long timingStart = -1L;

    private void result(String step, boolean success, int code, String message) {
        mark(step);
        addParam(step + "_ok", success ? "1" : "0");
        addParam(step + "_code", String.valueOf(code));
        addParam(step + "_msg", message == null ? "" : message);
    }

    public void begin() {
        mark("begin");
    }

    public void markStart() {
        mark("start");
    }

    public void onPanelShow() {
        mark("panel_show");
    }

    public void onDialogShow() {
        mark("dialog_show");
    }

    public void onPayCheckStart() {
        mark("pay_check_start");
    }

    public void onPayCheckResult(boolean success, int code, String message) {
        result("pay_check", success, code, message);
    }

    public void onPayStart() {
        mark("pay_start");
    }

    public void onExportStart(Object exportType) {
        onExportStart();
        setExportType(exportType);
    }

    public void onExportEnd(boolean success, int code, String message) {
        result("export", success, code, message);
    }

    public void onCloudExportStart() {
        mark("cloud_export_start");
    }

    public void onCloudExportEnd(boolean success, int code, String message) {
        result("cloud_export", success, code, message);
    }

    /** Starts measuring one interval; stopTiming notes its length as "timing_ms". */
    public synchronized void startTiming() {
        timingStart = SystemClock.uptimeMillis();
    }

    public void stopTiming() {
        long start;
        synchronized (this) {
            start = timingStart;
            timingStart = -1L;
        }
        if (start >= 0) {
            addParam("timing_ms", String.valueOf(SystemClock.uptimeMillis() - start));
        }
    }

    public void put(String key, String value) {
        addParam(key, value);
    }

    public void putParam(String key, String value) {
        addParam(key, value);
    }

    public void putDimension(String key, String value) {
        addParam(key, value);
    }

    public void setExportType(Object exportType) {
        addParam("export_type", String.valueOf(exportType));
    }

    public void setEntryParams(String entryParams) {
        addParam("entry_params", entryParams);
    }

    public void setLogMap(String logMap) {
        addParam("log_map", logMap);
    }

    public void setPreExport(boolean preExport) {
        addParam("pre_export", preExport ? "1" : "0");
    }

    /** Ends the trace as finished without an error. */
    public void finish() {
        end(true, "");
    }

    /** Ends the trace with its result code and message. */
    public void finishWithResult(boolean success, int code, String message) {
        addParam("result_code", String.valueOf(code));
        end(success, message);
    }
}
