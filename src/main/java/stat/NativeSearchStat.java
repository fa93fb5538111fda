package stat;

import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchStat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.study.camera2.StudyCameraLifecycleListener;

/**
 * Technical stats of the camera's photo search (ev_ct "camera_tech", custom event 19999, as
 * TopicPrefetchStat sends its own): the topic prefetch outcome and its timings, the clip and
 * complete images it produced, the total search cost, text input on the homework tab, and, as a
 * camera lifecycle listener, how long the camera page stayed in front. The search's entry
 * (query_from) and its tag are kept for the events that follow.
 */
public class NativeSearchStat implements StudyCameraLifecycleListener {

    private static final String CATEGORY = "camera_tech";
    private static final int EVENT_CUSTOM = 19999;

    private static volatile String queryFrom = "";
    private static volatile String statTag = "";

    private long resumeTime;

    // ---- the search's entry ----

    /** The entry of the coming search ("query_from" of its stats). */
    public static void recordQueryFrom(@Nullable String from) {
        queryFrom = from == null ? "" : from;
    }

    /** The tag of the search now starting (the crop's configured search tag). */
    public static void recordSearch(@Nullable String tag) {
        statTag = tag == null ? "" : tag;
    }

    /** The tag recorded for the current search; "" when none. */
    public static String getStatTag() {
        return statTag;
    }

    // ---- events ----

    /** The topic prefetch finished (success or not) with its timings and codes. */
    public static void report(boolean success, String imagePath, long costMillis, long costTime,
                              long detectTime, long includeFailDetectTime, int errorCode, int subErrorCode,
                              @Nullable Map<String, String> statMap) {
        HashMap<String, String> args = base();
        if (statMap != null) {
            args.putAll(statMap);
        }
        args.put("success", success ? "1" : "0");
        args.put("has_image", TextUtils.isEmpty(imagePath) ? "0" : "1");
        args.put("cost", String.valueOf(costMillis));
        args.put("total_cost", String.valueOf(costTime));
        args.put("detect_time", String.valueOf(detectTime));
        args.put("include_fail_detect_time", String.valueOf(includeFailDetectTime));
        args.put("error_code", String.valueOf(errorCode));
        args.put("sub_error_code", String.valueOf(subErrorCode));
        send("topic_prefetch_result", args);
    }

    /** A cost of the photo search (name: the measured step, e.g. the whole search). */
    public static void commitCostStat(String name, long costMillis, @Nullable Map<String, String> params) {
        HashMap<String, String> args = base();
        if (params != null) {
            args.putAll(params);
        }
        args.put("cost", String.valueOf(costMillis));
        send(name, args);
    }

    /** The clipped image of a prefetch match, with the match outcome and its scores. */
    public static void statClipImage(@Nullable TopicPrefetchStat.MATH_RESULT result, String clipPath, String bid,
                                     String prefetchKey, @Nullable double[] stats) {
        HashMap<String, String> args = base();
        args.put("prerequest_match", result != null ? result.getMsg() : "unknown");
        args.put("b_id", bid);
        args.put("prefetch_key", prefetchKey);
        args.put("has_clip", TextUtils.isEmpty(clipPath) ? "0" : "1");
        if (stats != null) {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < stats.length; i++) {
                if (i > 0) {
                    joined.append(',');
                }
                joined.append(String.format(Locale.ROOT, "%.4f", stats[i]));
            }
            args.put("stats", joined.toString());
        }
        send("topic_clip_image", args);
    }

    /** The completed image of a matched topic: its match area and confidences. */
    public static void statCompleteImage(String completePath, @Nullable String originPath, @Nullable RectF matchRect,
                                         float confident, float confidentAnswerType, String bid) {
        HashMap<String, String> args = base();
        args.put("b_id", bid);
        args.put("has_complete", TextUtils.isEmpty(completePath) ? "0" : "1");
        args.put("has_origin", TextUtils.isEmpty(originPath) ? "0" : "1");
        if (matchRect != null) {
            args.put("match_rect", matchRect.left + "," + matchRect.top + "," + matchRect.right + "," + matchRect.bottom);
        }
        args.put("confident", String.valueOf(confident));
        args.put("confident_answer_type", String.valueOf(confidentAnswerType));
        send("topic_complete_image", args);
    }

    /** Text sent from a homework tab, with or without an image. */
    public static void reportTextInput(String tabId, String content, @Nullable String imageUrl) {
        HashMap<String, String> args = base();
        args.put("tab_id", tabId);
        args.put("text_length", String.valueOf(content == null ? 0 : content.length()));
        args.put("has_image", TextUtils.isEmpty(imageUrl) ? "0" : "1");
        send("text_input_search", args);
    }

    // ---- the camera page ----

    @Override
    public void onCreate2() {
    }

    @Override
    public void onResume3() {
        resumeTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onPause() {
        if (resumeTime <= 0) {
            return;
        }
        HashMap<String, String> args = base();
        args.put("stay_time", String.valueOf(SystemClock.uptimeMillis() - resumeTime));
        resumeTime = 0;
        send("camera_stay_time", args);
    }

    @Override
    public void onStop4() {
    }

    private static HashMap<String, String> base() {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", CATEGORY);
        args.put("query_from", queryFrom);
        args.put("stat_tag", statTag);
        return args;
    }

    private static void send(String eventName, HashMap<String, String> args) {
        StatAgent.onCustomEvent(null, EVENT_CUSTOM, eventName, null, null, null, args);
    }
}
