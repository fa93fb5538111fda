package com.alrivik.feature.study.performance.prerequest;

import android.util.Pair;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.util.HashMap;

import io.reactivex.functions.Function;

/**
 * Takes the answer out of a request result, sets how long the request took (since the start noted
 * in startTimes[0]) and reports the search with the request's params; supplyParams and then
 * callbackParams are added to the report, the latter winning on equal keys.
 */
public final class RequestCostSetter implements Function<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>,
        QuestionSolvedResponseParser.AnswerDataWrapper> {

    private final HashMap<String, String> callbackParams;
    private final long[] startTimes;
    private final HashMap<String, String> supplyParams;

    public RequestCostSetter(HashMap<String, String> callbackParams, long[] startTimes, HashMap<String, String> supplyParams) {
        this.callbackParams = callbackParams;
        this.startTimes = startTimes;
        this.supplyParams = supplyParams;
    }

    @Override
    public QuestionSolvedResponseParser.AnswerDataWrapper apply(
            Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> result) {
        long cost = System.currentTimeMillis() - startTimes[0];
        QuestionSolvedResponseParser.AnswerDataWrapper wrapper = result.first;
        if (wrapper != null) {
            wrapper.requestCost = cost;
        }
        HashMap<String, String> changedParams = new HashMap<>();
        if (supplyParams != null) {
            changedParams.putAll(supplyParams);
        }
        if (callbackParams != null) {
            changedParams.putAll(callbackParams);
        }
        TopicPrefetchHelper.reportNativeSearch(cost, result.second, wrapper, changedParams);
        return wrapper;
    }
}
