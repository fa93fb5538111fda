/*
 * Feeds an RxJava answer stream into a future completer. Each emitted AnswerDataWrapper gets
 * requestCost stamped and is passed to completer.set, and an error fails the future.
 */
package com.alrivik.feature.study.performance.prerequest;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class AnswerSubscriber implements io.reactivex.Observer {
    final long startTime;
    final CallbackToFutureAdapter.Completer<QuestionSolvedResponseParser.AnswerDataWrapper> completer;

    AnswerSubscriber(long start, CallbackToFutureAdapter.Completer<QuestionSolvedResponseParser.AnswerDataWrapper> completer) {
        startTime = start;
        this.completer = completer;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull Object o) {
        // A value that is not an AnswerDataWrapper throws ClassCastException here.
        QuestionSolvedResponseParser.AnswerDataWrapper answerDataWrapper = (QuestionSolvedResponseParser.AnswerDataWrapper) o;
        // startTime must come from System.currentTimeMillis: a start of 1000 and a current time of
        // 1350 give a requestCost of 350.
        answerDataWrapper.requestCost = System.currentTimeMillis() - startTime;
        completer.set(answerDataWrapper);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        completer.setException(e);
    }

    @Override
    public void onComplete() {

    }
}
