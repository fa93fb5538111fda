package com.talvovex.mediaviewer;

/**
 * Callbacks a media viewer raises for closing, little-window changes and playback events. Every
 * one must be implemented.
 */
public interface MediaViewerListener {

  /**
   * 关闭时回调
   */
  void onClose();

  /**
   * 进入小窗回调
   */
  void onEnterLittleWin();

  /**
   * 退出小窗回调
   */
  void onExitLittleWin();

  /**
   * 播放回调
   */
  void onStart();

  /**
   * 暂停回调
   */
  void onPause();

  /**
   * 播放完毕回调
   */
  void onComplete();

  /**
   * 播放失败回调
   *
   * @param code    播放失败code
   * @param message 错误文案
   */
  void onError(Integer code, String message);

  /**
   * 准备就绪回调
   */
  void onPrepare();

  /**
   * 开始缓存回调
   */
  void onBufferStart();

  /**
   * 缓存完成回调
   */
  void onBufferEnd();

  /**
   * 缓存进度回调
   */
  void onBuffering(int percent);
}
