package com.talvovex.player;

/**
 * Player event callbacks. Extend PlayerListenerAdapter to override only the events needed.
 */
public interface PlayerListener {

  /**
   * 准备回调
   */
  void onPrepare();

  /**
   * 完成回调
   */
  void onComplete(boolean userAction);

  /**
   * 错误回调
   *
   * @param code  错误码
   * @param error 错误文案
   */
  void onError(Integer code, String error);

  /**
   * 暂停回调
   */
  void onPause();

  /**
   * 开始播放回调
   */
  void onStart();

  /**
   * 缓存开始回调
   */
  void onBufferStart();

  /**
   * 缓存结束回调
   */
  void onBufferEnd();

  /**
   * 缓存进度回调
   *
   * @param bufferedScale 缓存进度
   */
  void onBuffering(int bufferedScale);

  /**
   * 播放进度回调
   *
   * @param progressScale 进度比例
   * @param progress      进度时间
   */
  void onProgress(int progressScale, long progress);

  /**
   * 停止回调
   */
  void onStop();
}
