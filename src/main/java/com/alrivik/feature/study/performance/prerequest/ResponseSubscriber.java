/*
 * Completes the prefetch future with the response built by the request pipeline. On a value it
 * stamps the wall-clock request cost onto the answer data, when present, before completing. On an
 * error it fails the future with that exception, unlike the detect subscribers, which complete
 * with a failed result.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import reactive.Observer2;

public class ResponseSubscriber implements Observer2 {

  final long startTime;

  final CallbackToFutureAdapter.Completer completer;

  ResponseSubscriber(TopicPrefetchManager outerClass, long startTime,
      CallbackToFutureAdapter.Completer completer) {
    this.startTime = startTime;
    this.completer = completer;
  }

  @Override
  public void onSubscribe(@NonNull Disposable d) {

  }

  @Override
  public void onNext(@NonNull Object object) {
    TopicPrefetchManager.ResponseCache allResponse = (TopicPrefetchManager.ResponseCache) object;
    QuestionSolvedResponseParser.AnswerDataWrapper dataWrapper = allResponse.data;
    if (dataWrapper != null) {
      long endTime = System.currentTimeMillis();
      // startTime comes from System.currentTimeMillis in attachPrefetch, matching the clock used
      // here.
      long requestCost = endTime - startTime;
      dataWrapper.requestCost = requestCost;

    }
    completer.set(allResponse);
  }

  @Override
  public void onError(@NonNull Throwable e) {
    Log.getStackTraceString(e);
    completer.setException(e);
  }

  @Override
  public void onComplete() {

  }
}
