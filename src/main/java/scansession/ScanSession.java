package scansession;

import com.uc.sdk.ulog.ULog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One scan flow, from the pictures taken to the exported file: holds the flow's dimensions (put)
 * and logs, under them, the upload and export outcome and the OCR runs of its pages. The edit
 * window keeps it as its page controller; the web result page tells it when the page edits a
 * picture's result.
 */
public class ScanSession {
    private static final String TAG = "ScanSession";

    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Long> ocrStartTimes = new HashMap<>();
    private final long createTime = System.currentTimeMillis();
    private String fileUrl;
    private final String traceId = UUID.randomUUID().toString();

    public static ScanSession create() {
        return new ScanSession();
    }

    /** Adds a dimension of this flow (e.g. tab_id). */
    public synchronized void put(String key, String value) {
        params.put(key, value);
    }

    /** Outcome of uploading the flow's file: the url on success, the error message on failure. */
    public void markUploaded(String url, boolean success, String error) {
        log("upload " + success + " url=" + url + " error=" + error);
    }

    /** Current outcome of the export; the state is the file url on success, the error otherwise. */
    public void updateState(boolean success, String state) {
        log("state " + success + " " + state);
    }

    /** Final outcome of the export, told once the export step replied. */
    public void notifyResult(boolean success, String message) {
        log("result " + success + " " + message + " file=" + fileUrl + " cost=" + (System.currentTimeMillis() - createTime));
    }

    /** Url of the exported file the flow downloads. */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public synchronized void onOcrStart(String type, int pageIndex) {
        ocrStartTimes.put(type + "_" + pageIndex, System.currentTimeMillis());
    }

    public void onOcrFinish(String type, int pageIndex, boolean result, String msg) {
        Long start;
        synchronized (this) {
            start = ocrStartTimes.remove(type + "_" + pageIndex);
        }
        long cost = start == null ? 0 : System.currentTimeMillis() - start;
        log("ocr " + type + "_" + pageIndex + " " + result + " cost=" + cost + " " + msg);
    }

    /** The web result page changed the result of picture {@code index} of the given biz. */
    public void onResultModified(String from, int index) {
        log("result modified " + from + " " + index);
    }

    public void statWebLoadResult(String bizId, boolean success) {
        log("web load " + bizId + " " + success);
    }

    /** The result web page of the flow starts loading, for {@code fileCount} pictures. */
    public void statWebLoadStart(String bizId, String subBizType, int fileCount) {
        log("web load start " + bizId + " " + subBizType + " files=" + fileCount);
    }

    /** Id of this flow, handed to the web result page so its logs join this flow's. */
    public String getTraceId() {
        return traceId;
    }

    /** Sets an on/off dimension of the flow (e.g. relic_recognition). */
    public void setFlag(String key, boolean on) {
        put(key, on ? "1" : "0");
    }

    /** The flow's edit window is about to show, its dimensions set. */
    public void begin() {
        log("begin");
    }

    /** The flow's edit window was shown. */
    public void commit() {
        log("commit " + (System.currentTimeMillis() - createTime) + "ms");
    }

    /** The edit window is gone: pending OCR runs are dropped. */
    public synchronized void release() {
        ocrStartTimes.clear();
    }

    private void log(String message) {
        Map<String, String> dims;
        synchronized (this) {
            dims = new HashMap<>(params);
        }
        ULog.i(TAG, message + " " + dims);
    }
}
