package com.alrivik.feature.study.performance.prerequest;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import io.reactivex.Observable;

/**
 * Completes a future with the first answer of a request stream: the answer, the stream's error,
 * or null when the stream ends without one.
 */
public final class ObservableFutureResolver
        implements CallbackToFutureAdapter.Resolver<QuestionSolvedResponseParser.AnswerDataWrapper> {

    private final Observable<QuestionSolvedResponseParser.AnswerDataWrapper> source;

    public ObservableFutureResolver(Observable<QuestionSolvedResponseParser.AnswerDataWrapper> source) {
        this.source = source;
    }

    @Override
    public Object attachCompleter(
            CallbackToFutureAdapter.Completer<QuestionSolvedResponseParser.AnswerDataWrapper> completer) {
        source.subscribe(completer::set, completer::setException, () -> completer.set(null));
        return "topic answer request";
    }
}
