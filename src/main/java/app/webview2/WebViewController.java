/*
 * Wraps a web view behind an interface. getView supplies the Android View to embed, while the
 * other methods cover navigation, lifecycle, timers, background colour and script evaluation.
 */
package app.webview2;

import android.view.View;
import android.webkit.ValueCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A controller that can be used to interact with the view. */
public interface WebViewController {
  @NotNull
  View getView();

  void loadUrl(@NotNull String url);

  void reload();

  void goBack();

  int getCurrentIndex();

  void onPause();

  void onResume();

  void stopLoading();

  void destroy();

  void setBackgroundColor(int color);

  /**
   * resultCb may be null when the caller does not need the script's string result.
   */
  void evaluateJavascript(@NotNull String method, @Nullable ValueCallback<String> resultCb);

  void pauseTimers();

  void resumeTimers();
}
