/*
 * Completes a CheckResult future from a chain that yields one Boolean. onNext copies the Boolean
 * and the current stat entries into a new CheckResult. onError does the same with success false,
 * so the future is completed normally either way and never with an exception.
 */
package com.alrivik.feature.study.performance.prerequest;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import reactive.Observer2;

public class DetectSubscriber implements Observer2 {

  /**
   * Map shared with the upstream steps; only the entries present when a result arrives are copied.
   */
  final HashMap statMap;

  final CallbackToFutureAdapter.Completer completer;

  DetectSubscriber(HashMap statMap, CallbackToFutureAdapter.Completer completer) {
    this.statMap = statMap;
    this.completer = completer;
  }

  @Override
  public void onSubscribe(@NonNull Disposable d) {

  }

  @Override
  public void onNext(@NonNull Object object) {
    Boolean success = (Boolean) object;

    TopicPrefetchManager.CheckResult checkResult = new TopicPrefetchManager.CheckResult();
    checkResult.success = success;
    checkResult.statMap.putAll(statMap);
    completer.set(checkResult);
  }

  @Override
  public void onError(@NonNull Throwable e) {

    TopicPrefetchManager.CheckResult checkResult = new TopicPrefetchManager.CheckResult();
    checkResult.success = false;
    checkResult.statMap.putAll(statMap);
    completer.set(checkResult);
  }

  @Override
  public void onComplete() {

  }
}
