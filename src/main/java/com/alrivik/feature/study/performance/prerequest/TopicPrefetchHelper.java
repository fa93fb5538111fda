/*
 * Static helpers for topic prefetch. They read CMS switches that gate pre-detection and prefetch,
 * build and report request statistics, and adapt RxJava answer streams. trackRequestCost or
 * extractWrapper reduce a Pair stream to AnswerDataWrapper values, and resolveFuture can then
 * expose such a stream as a ListenableFuture.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.functions.Functions;

import java.util.HashMap;

import stat.NativeSearchStat;
import photosearch.ResultUrlBuilder;

public class TopicPrefetchHelper {

    public @interface DEFAULT_CD_VALUE {
    }

    static {
        ReleaseConfig.isDevRelease();
    }

    public @interface CD_KEY {
    }

    @NonNull
    public static HashMap<String, String> buildPrerequestParams(TopicPrefetchStat.MATH_RESULT mathResult,
                                                                @NonNull CameraCropController.CropResultCallback cropResultCallback) {
        // The crop callback fills the map first, so a prerequest_match key it writes is
        // overwritten; mathResult must not be null.
        HashMap<String, String> params = new HashMap<>();
        cropResultCallback.fillParams(params);
        params.put("prerequest_match", mathResult.getMsg());
        return params;
    }

    /**
     * Defaults to "0", so pre-detection stays off unless CMS holds exactly "1".
     */
    public static boolean isTopicPreDetectEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(
                "cd_topic_pre_detect_enable", "0"));
    }

    /**
     * Reads the same key and default as isPrefetchRequestEnabled, so the two always agree.
     */
    public static boolean isPrefetchEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(
                "cd_topic_prefetch_enable", "0"));
    }

    /**
     * Always "0"; TopicPrefetchStat passes it as the flag value beside the clip-image key.
     */
    public static String getClipImageFlag() {
        return "0";
    }

    public static String getCompleteImageFlag() {
        return "0";
    }

    public static boolean isPrefetchRequestEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(
                "cd_topic_prefetch_enable", "0"));
    }

    /**
     * Defaults to "1" and compares case-insensitively, so it stays on unless configured otherwise.
     */
    public static boolean isWallePaitiEnabled() {
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig(
                "cms_use_walle_paiti", "1"));
    }

    public static void reportNativeSearch(long costMillis,
                                          @Nullable HashMap<String, String> requestParams,
                                          @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerDataWrapper,
                                          HashMap<String, String> changedParams) {
        int sourceType = ResultUrlBuilder.sourceType;
        // Stat fields come from the request parameters and the answer; entries in changedParams
        // then override them.
        HashMap<String, String> statParams = ResultUrlBuilder.buildStatParams(requestParams,
                null, null, null, null, null, sourceType, answerDataWrapper);
        if (changedParams != null) {
            statParams.putAll(changedParams);
        }
        ResultUrlBuilder.fillResultParams(null, null, null, null, null, sourceType, answerDataWrapper, requestParams);
        NativeSearchStat.commitCostStat("native_camera_photo_search_total", costMillis, statParams);
        // Only screen-capture queries store their stats in AnswerCache, stamped with the
        // wall-clock request time.
        if (TextUtils.equals("screen_capture", statParams.get("query_from"))) {
            AnswerCache.setParams(statParams);
            AnswerCache.getParams().put("req_timestamp", System.currentTimeMillis());
        }
    }

    /**
     * 转换为ListenableFuture接口
     */
    public static ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> resolveFuture(
            @NonNull io.reactivex.Observable<QuestionSolvedResponseParser.AnswerDataWrapper> single) {
        // Delegates to ObservableFutureResolver, which subscribes the stream when the future is
        // created.
        return CallbackToFutureAdapter.getFuture(new ObservableFutureResolver(single));
    }

    /**
     * 统计接口请求耗时
     */
    @NonNull
    public static io.reactivex.Observable<QuestionSolvedResponseParser.AnswerDataWrapper> trackRequestCost(
            @NonNull io.reactivex.Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> source,
            final HashMap<String, String> callbackParams,
            HashMap<String, String> supplyParams) {
        // This single slot is shared between RequestCostMapper, invoked at subscription through
        // doOnLifecycle, and RequestCostSetter, applied to each item. Each call gets a fresh
        // array, but repeated subscriptions to the returned stream share it.
        final long[] startTimes = new long[]{0};
        return source.map(new RequestCostSetter(callbackParams, startTimes, supplyParams))
                .doOnLifecycle(new RequestCostMapper(startTimes), Functions.EMPTY_ACTION);
    }

    @NonNull
    public static io.reactivex.Observable<QuestionSolvedResponseParser.AnswerDataWrapper> extractWrapper(
            @NonNull io.reactivex.Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> source) {
        // Drops the stat map, keeping only the answer wrapper from each Pair.
        return source.map(new WrapperExtractor());
    }
}
