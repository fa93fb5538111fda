package docimport;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import stat.StatEvent;

/**
 * Follows the re-uploads of failed document import tasks: the start of each (by task id) and its
 * end, which is reported with its outcome, error code, message and duration. An end without a
 * recorded start reports a duration of 0.
 */
public final class RetryTracker {
    private final Map<String, Long> startTimes = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    public synchronized void startRetry(String id, String fileName) {
        startTimes.put(id, SystemClock.elapsedRealtime());
        fileNames.put(id, fileName == null ? "" : fileName);
    }

    public synchronized void finishRetry(String id, boolean success, int errorCode, String message) {
        Long start = startTimes.remove(id);
        String fileName = fileNames.remove(id);
        long cost = start == null ? 0L : SystemClock.elapsedRealtime() - start;
        HashMap<String, String> args = new HashMap<>();
        args.put("task_id", id == null ? "" : id);
        args.put("file_name", fileName == null ? "" : fileName);
        args.put("success", success ? "1" : "0");
        args.put("error_code", String.valueOf(errorCode));
        args.put("message", message == null ? "" : message);
        args.put("cost", String.valueOf(cost));
        StatAgent.customEvent(StatEvent.create("page_visual_doc_import", "reupload_result",
                spm.ParamBuilder.buildSpm("doc_import", "import", "reupload_result"), "visual"), args);
    }
}
