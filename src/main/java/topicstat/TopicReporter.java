package topicstat;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps of a photo question search (the "topic" search) as custom stat events of the
 * category "topic_search": the prefetch, the search result or its failure, the completed image and
 * the result page's load errors. Every report carries the batch id of the current capture and the
 * request parameters it was sent with.
 */
public final class TopicReporter {
    private static final String CATEGORY = "topic_search";

    private static volatile String sBatchId = "";
    private static volatile Map<String, String> sRequestParams = Collections.emptyMap();

    private TopicReporter() {
    }

    /** Starts a new capture: later reports carry this batch id. */
    public static void setBatchId(@Nullable String batchId) {
        sBatchId = batchId != null ? batchId : "";
    }

    /** The parameters the current capture's search request is sent with. */
    public static void setRequestParams(@Nullable Map<String, String> params) {
        sRequestParams = params != null ? new HashMap<>(params) : Collections.<String, String>emptyMap();
    }

    /** A step of the search, described by params (null values are left out). */
    public static void report(@Nullable Map<String, ?> params) {
        send("report", params, null);
    }

    /** A step that succeeded or failed, described by params. */
    public static void report(boolean success, @Nullable Map<String, ?> params) {
        send("result", params, success);
    }

    /** Same as {@link #report(boolean, Map)}. */
    public static void reportResult(boolean success, @Nullable Map<String, ?> params) {
        report(success, params);
    }

    /** The completed (stitched) image of a capture and the match found in it. */
    public static void report(String completePath, @Nullable String originPath, @Nullable RectF matchRect,
                              float confident, float confidentAnswerType, @Nullable String bid,
                              @Nullable String statTag) {
        Map<String, String> params = new HashMap<>();
        params.put("complete_path", completePath);
        params.put("origin_path", originPath);
        params.put("match_rect", matchRect != null ? matchRect.toShortString() : null);
        params.put("confident", String.valueOf(confident));
        params.put("confident_answer_type", String.valueOf(confidentAnswerType));
        params.put("b_id", bid);
        params.put("stat_tag", statTag);
        send("complete_image", params, null);
    }

    private static void send(String action, @Nullable Map<String, ?> params, @Nullable Boolean success) {
        Map<String, String> args = new HashMap<>();
        for (Map.Entry<String, String> entry : sRequestParams.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                args.put(entry.getKey(), entry.getValue());
            }
        }
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    args.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        args.put("batch_id", sBatchId);
        if (success != null) {
            args.put("success", success ? "1" : "0");
        }
        StatAgent.onCustomEvent(CATEGORY, action, args);
    }
}
