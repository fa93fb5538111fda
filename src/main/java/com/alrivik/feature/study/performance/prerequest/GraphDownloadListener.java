/*
 * Bridges a download callback to an emitter. On success or failure it stores the elapsed time as
 * "graph_download_time" in the shared stat map, then emits one Boolean and completes. Failure is
 * sent as false, never through onError, so downstream steps always receive a value.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;
import android.util.Log;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import java.util.HashMap;

import reactive.Emitter2;

public class GraphDownloadListener implements MNNDownloadManager.DownloadListener {

  final Emitter2 emitter;

  final HashMap statMap;

  /**
   * Uptime-based start mark; it is subtracted from SystemClock.uptimeMillis, so it must come from
   * that clock too.
   */
  final long startTime;

  final String imagePath;

  GraphDownloadListener(String imagePath, HashMap statMap, long startTime,
      Emitter2 emitter) {
    this.imagePath = imagePath;
    this.statMap = statMap;
    this.startTime = startTime;
    this.emitter = emitter;
  }

  @Override
  public void onProgress(int progress) {

  }

  @Override
  public void onSuccess(DownloadData.ModelInfo modelInfo) {
    final String graphDownloadTime = String.valueOf(
        SystemClock.uptimeMillis() - startTime);
    statMap.put("graph_download_time", graphDownloadTime);
    emitter.onNext(true);
    emitter.onComplete();
  }

  @Override
  public void onFail() {
    final String graphDownloadTime = String.valueOf(
        SystemClock.uptimeMillis() - startTime);
    statMap.put("graph_download_time", graphDownloadTime);
    Log.e("TopicPrefetch", "download graph " + imagePath + " fail ");
    emitter.onNext(false);
    emitter.onComplete();
  }
}
