/*
 * Wraps each answer and stat-parameters Pair from the topic request into a ResponseCache that
 * carries the detection rectangle fixed at construction.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.util.Pair;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.util.HashMap;

public final class ResponseCacheMapper implements io.reactivex.functions.Function {
    public final TopicPrefetchManager.DetectRect rect;

    public ResponseCacheMapper(TopicPrefetchManager.DetectRect detectRect) {
        this.rect = detectRect;
    }

    @Override
    public final Object apply(Object obj) {
        Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> it = (Pair) obj;
        // The Pair's elements pass through unchecked, so null elements reach the cache as null.
        return new TopicPrefetchManager.ResponseCache(it.first, it.second, this.rect);
    }
}
