package readerstat;

import android.text.TextUtils;
import android.util.Log;

import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;
import com.uc.application.novel.webnovel.WebNovelWorkerBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import reader.business.ReaderBusinessController;

/**
 * Records the web novel worker's reader events: the result of opening a reader, an empty catalog
 * URL, each reader's lifetime and the cost of each worker request. The tree names no event ids
 * for these, so the records go to the log.
 */
public final class ReaderStatistics {
    private static final String TAG = "ReaderStatistics";

    /** Creation time of each open reader, by reader id. */
    private static final Map<String, Long> sReaderCreateTimes = new ConcurrentHashMap<>();

    private ReaderStatistics() {
    }

    /**
     * The result of an "openReader" request. code is 0 on success, a negative reason otherwise.
     */
    public static void onOpenResult(JSONObject payload, boolean success, int code, boolean directOpen) {
        if (payload == null) {
            return;
        }
        Log.i(TAG, "open result=" + (success ? 1 : 0) + " code=" + code
                + " direct_open=" + (directOpen ? 1 : 0)
                + " open_code=" + payload.optInt("code", -1000)
                + " url=" + payload.optString("pageUrl"));
    }

    /** The worker's content had no catalog URL. */
    public static void onCatalogEmpty(JSONObject payload) {
        if (payload == null) {
            return;
        }
        Log.i(TAG, "catalog url empty url=" + payload.optString("pageUrl"));
    }

    public static void onReaderCreate(String readerId) {
        if (TextUtils.isEmpty(readerId)) {
            return;
        }
        sReaderCreateTimes.put(readerId, System.currentTimeMillis());
    }

    /** Logs how long the reader was open; a reader never created logs nothing. */
    public static void onReaderClose(String readerId) {
        if (TextUtils.isEmpty(readerId)) {
            return;
        }
        Long createTime = sReaderCreateTimes.remove(readerId);
        if (createTime != null) {
            Log.i(TAG, "reader closed readerId=" + readerId + " duration=" + (System.currentTimeMillis() - createTime));
        }
    }

    /**
     * A worker request ended, with a response or a failure: logs its action, attempts, cost since
     * the first attempt and result, and the reader's book when its controller is known.
     */
    public static void onResponseReceived(WebNovelWorkerBridge.RequestTask task, WebNovelDataResponse response,
                                          ReaderBusinessController controller) {
        if (task == null || response == null) {
            return;
        }
        long cost = task.startTime == 0 ? 0 : Math.abs(System.currentTimeMillis() - task.startTime);
        String bookId = controller != null ? controller.getBookId() : null;
        Log.i(TAG, "request result action=" + task.action + " readerId=" + task.getReaderId()
                + " req_times=" + task.retryCount + " req_cost=" + cost
                + " code=" + response.getCode() + " msg=" + response.getMsg()
                + (bookId != null ? " bookId=" + bookId : ""));
    }
}
