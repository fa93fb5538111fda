/*
 * Maps a request result pair to its answer alone. Unlike RequestCostSetter, which reads the same
 * pair, it sets no request cost and reports no search, so the params map in the pair is dropped
 * here.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.util.Pair;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.util.HashMap;

import io.reactivex.functions.Function;

/** Takes the answer out of a request result, leaving its params behind. */
public final class WrapperExtractor implements Function<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>,
        QuestionSolvedResponseParser.AnswerDataWrapper> {

    @Override
    public QuestionSolvedResponseParser.AnswerDataWrapper apply(
            Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> result) {
        return result.first;
    }
}
