/*
 * Turns a detection result into a PrefetchResult and completes the future with it. onNext maps the
 * normalized rectangle onto the input bitmap's pixel size and draws an overlay on success. It then
 * adds rotation and timing stats to the shared CheckResult map and copies them into the result.
 * onError completes with success false and the error instead of failing the future, and leaves
 * detectRect and normalizedRect unset.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.ui.resource.ResourceUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Objects;

import reactive.Observer2;
import util.DimenUtil;

public class PrefetchSubscriber implements Observer2 {

  final long startTime;

  final Bitmap bitmap;

  final TopicPrefetchManager.CheckResult checkResult;

  final int rotation;

  final long algStartTime;

  /**
   * Read only when a result arrives, so a start time stored into slot 0 after construction is
   * still seen.
   */
  final long[] startTimes;

  final CallbackToFutureAdapter.Completer completer;

  PrefetchSubscriber(long startTime, Bitmap bitmap,
      TopicPrefetchManager.CheckResult checkResult, int rotation,
      long algStartTime, long[] startTimes, CallbackToFutureAdapter.Completer completer) {
    this.startTime = startTime;
    this.bitmap = bitmap;
    this.checkResult = checkResult;
    this.rotation = rotation;
    this.algStartTime = algStartTime;
    this.startTimes = startTimes;
    this.completer = completer;
  }

  @Override
  public void onSubscribe(@NonNull Disposable d) {

  }

  @Override
  public void onNext(@NonNull Object object) {
    Pair<TopicPrefetchManager.DetectRect, Bitmap> pair2 = (Pair<TopicPrefetchManager.DetectRect, Bitmap>) object;
    long endTime = SystemClock.uptimeMillis();
    long costTime = endTime - startTime;

    Matrix matrix = new Matrix();
    RectF srcRect = pair2.first.detectRect_normalize;
    RectF dstRect = new RectF();
    // Scaling by width and height turns 0..1 coordinates into pixels; for example (0.1, 0.2, 0.5,
    // 0.6) on a 640x480 bitmap becomes (64, 96, 320, 288).
    matrix.postScale(bitmap.getWidth(), bitmap.getHeight());
    matrix.mapRect(dstRect, srcRect);
    if (pair2.first.success) {
      RectF originRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
      int density = ResourceUtil.density;
      OverlayHelper.drawOverlay(originRect, dstRect, pair2.first, DimenUtil.dpToPx(5));
    }
    TopicPrefetchManager.PrefetchResult prefetchResult = new TopicPrefetchManager.PrefetchResult();
    prefetchResult.success = pair2.first.success;
    prefetchResult.costMillis = costTime;
    prefetchResult.detectRect = pair2.first;
    prefetchResult.normalizedRect = dstRect;
    final Bitmap resultBitmap = pair2.second;
    final TopicPrefetchManager.CheckResult checkResult = this.checkResult;
    // Entries are written into the CheckResult's own map, so they stay there for anyone else
    // holding it, and are then copied into the result.
    final HashMap<String, String> map = checkResult.statMap;
    map.put("image_rotation", String.valueOf(rotation));
    map.put("res_ready_alg_time", "" + (SystemClock.uptimeMillis() - algStartTime));
    map.put("res_ready_post_process_time",
        "" + (SystemClock.uptimeMillis() - startTimes[0]));
    map.put("res_ready_total_detect_time",
        "" + (SystemClock.uptimeMillis() - algStartTime));
    prefetchResult.statMap.putAll(map);
    // The future is completed before the detection is recorded, so listeners may run before
    // recordDetect does.
    completer.set(prefetchResult);
    TopicDetectPrefs.recordDetect(
        pair2.second,
        pair2.first.all_detectRect_normalize,
        costTime);
    Objects.toString(srcRect);
    dstRect.toString();
  }

  @Override
  public void onError(@NonNull Throwable e) {
    final long costTime = SystemClock.uptimeMillis() - startTime;
    TopicPrefetchManager.PrefetchResult prefetchResult = new TopicPrefetchManager.PrefetchResult();
    prefetchResult.success = false;
    prefetchResult.error = e;
    prefetchResult.costMillis = costTime;
    final TopicPrefetchManager.CheckResult checkResult = this.checkResult;
    // Only the algorithm time is added on failure; the post-process and total times are left out.
    checkResult.statMap.put("res_ready_alg_time", "" + (SystemClock.uptimeMillis() - algStartTime));
    prefetchResult.statMap.putAll(checkResult.statMap);
    completer.set(prefetchResult);
    e.getMessage();
  }

  @Override
  public void onComplete() {

  }
}
