package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.google.common.base.Function;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.feature.study.crop.CameraCropController;

import java.util.HashMap;

/**
 * Hands on the answer of a matched pre-request: the answer's request cost is the wait since the
 * answer was asked for (innerAskTime, uptime), the match is reported with the prefetched query
 * image, and the search is reported with the pre-request params; preAlgRequestInfo and then the
 * match params go into that report, the latter winning on equal keys.
 */
public final class BatchScanAutoTestAction implements Function<TopicPrefetchManager.ResponseCache, QuestionSolvedResponseParser.AnswerDataWrapper> {
    private final TopicPrefetchStat.MATH_RESULT matchResult;
    private final CameraCropController.CropResultCallback cropCallback;
    private final long innerAskTime;
    private final HashMap<String, String> preAlgRequestInfo;
    private final Bitmap cameraInputBp;
    private final String imagePath;
    private final double[] distance;

    public BatchScanAutoTestAction(TopicPrefetchStat.MATH_RESULT matchResult, CameraCropController.CropResultCallback cropCallback,
                                   long innerAskTime, HashMap<String, String> preAlgRequestInfo, Bitmap cameraInputBp,
                                   String imagePath, double[] distance) {
        this.matchResult = matchResult;
        this.cropCallback = cropCallback;
        this.innerAskTime = innerAskTime;
        this.preAlgRequestInfo = preAlgRequestInfo;
        this.cameraInputBp = cameraInputBp;
        this.imagePath = imagePath;
        this.distance = distance;
    }

    @Override
    public QuestionSolvedResponseParser.AnswerDataWrapper apply(TopicPrefetchManager.ResponseCache cache) {
        QuestionSolvedResponseParser.AnswerDataWrapper wrapper = cache.data;
        long cost = SystemClock.uptimeMillis() - innerAskTime;
        wrapper.requestCost = cost;
        TopicPrefetchStat.reportMatchResult(matchResult, cameraInputBp, wrapper.queryWithHeightWidth, imagePath, distance);
        HashMap<String, String> changedParams = new HashMap<>();
        if (preAlgRequestInfo != null) {
            changedParams.putAll(preAlgRequestInfo);
        }
        changedParams.putAll(TopicPrefetchHelper.buildPrerequestParams(matchResult, cropCallback));
        TopicPrefetchHelper.reportNativeSearch(cost, cache.statMap, wrapper, changedParams);
        return wrapper;
    }
}
