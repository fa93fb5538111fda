/*
 * Statistics reporting for topic prefetch. reportMatchResult and reportCompleteImage hand a bitmap
 * to TopicPrefetcher.prefetchFromBitmap with size limits and a CMS key and flag pair, then report
 * the image paths that come back in the callback's argument list. reportPrefetchResult sends a
 * custom event carrying the match outcome. MATH_RESULT lists the outcomes, and each one's message
 * is the prerequest_match value.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.studytopic.TopicRequestProvider;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

import stat.NativeSearchStat;
import topicstat.TopicReporter;

public class TopicPrefetchStat {

    public static void reportMatchResult(MATH_RESULT result, Bitmap bitmap,
                                         String bid, String prefetchKey, double[] stats) {
        // The provider is built only to read the image size limits, max size cast to long and
        // short length cast to int.
        TopicRequestProvider requestProvider = new TopicRequestProvider(null);
        TopicPrefetcher.prefetchFromBitmap(bitmap, null,
                (long) requestProvider.buildImageProcessParam().getMaxSize(),
                (int) requestProvider.buildImageProcessParam().getShortLength(),
                "cd_topic_clip_image_enable", TopicPrefetchHelper.getClipImageFlag(), new ThreadManager.RunnableEx<List<String>>() {
                    @Override
                    public void run() {
                        List<String> newViewImagePath = (List<String>) getArg();
                        // The callback returns silently on a null or empty list or an empty first
                        // path; otherwise the first entry is the clip image path.
                        if (newViewImagePath == null || newViewImagePath.isEmpty() || TextUtils.isEmpty(newViewImagePath.get(0))) {
                            return;
                        }
                        String clipPath = newViewImagePath.get(0);
                        NativeSearchStat.statClipImage(result, clipPath, bid, prefetchKey, stats);
                    }
                });
    }

    public static void reportCompleteImage(HashMap<String, String> params, Bitmap bitmap,
                                           RectF matchRect, float confident, float confidentAnswerType, String bid) {
        String originImagePath = null;
        // The original path is passed only when params marks correct as "true"; otherwise null is
        // passed.
        if (params != null && "true".equals(params.get("correct"))) {
            originImagePath = params.get("originPath");
        }
        // 200 * 1024L = 204800 and 720 take the places of the max size and short length that
        // reportMatchResult reads from the provider.
        TopicPrefetcher.prefetchFromBitmap(bitmap, originImagePath, 200 * 1024L, 720,
                "cd_topic_complete_image_enable", TopicPrefetchHelper.getCompleteImageFlag(), new ThreadManager.RunnableEx<List<String>>() {
                    @Override
                    public void run() {
                        List<String> newViewImagePath = (List<String>) getArg();
                        if (newViewImagePath == null || newViewImagePath.isEmpty() || TextUtils.isEmpty(newViewImagePath.get(0))) {
                            return;
                        }
                        String completePath = newViewImagePath.get(0);
                        String originPath = null;
                        // A second entry is taken as the original path only when the list has
                        // exactly two entries; otherwise originPath stays null.
                        if (newViewImagePath.size() == 2) {
                            originPath = newViewImagePath.get(1);
                        }
                        NativeSearchStat.statCompleteImage(completePath,
                                originPath,
                                matchRect, confident, confidentAnswerType, bid);
                        // The stat tag is read after statCompleteImage and is passed to
                        // TopicReporter along with the same fields.
                        String path = NativeSearchStat.getStatTag();
                        TopicReporter.report(completePath, originPath, matchRect, confident, confidentAnswerType, bid, path);
                    }
                });
    }

    public static void reportPrefetchResult(MATH_RESULT result, String bid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "camera_tech");
        map.put("b_id", bid);
        // A null result is reported as "unknown" instead of failing.
        map.put("prerequest_match", result != null ? result.getMsg() : "unknown");
        StatAgent.onCustomEvent(null, 19999,
                "topic_prefetch_request_result",
                null, null, null, map);
    }

    /**
     * The outcomes of matching a prefetch against the final request; the msg string is what gets
     * reported.
     */
    public enum MATH_RESULT {
        MATCH("match"),
        USER_ROTATE("user_rotate"),
        NOT_OVERLAY_AREA("not_overlay_area"),
        DETECT_TIMEOUT("detect_timeout"),
        DETECT_ERROR("detect_error"),
        NOT_REQUEST("not_request"),
        ;

        private final String msg;

        MATH_RESULT(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }
}
