/*
 * Unregisters an image info listener from a web view when run; ImageCountTracker schedules it one
 * second after registering the listener.
 */
package app.toolbox;

import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public final class RemoveImageInfoListenerTask implements Runnable{
  public final IImageInfoListener listener;
  public final WebViewWrapper webView;

  public RemoveImageInfoListenerTask(WebViewWrapper wvw, IImageInfoListener info) {
    this.webView = wvw;
    this.listener = info;
  }

  @Override
  public final void run() {
    WebViewWrapper wvw = this.webView;
    // If the wrapper no longer holds a browser web view, the task does nothing.
    if (wvw.getBrowserWebView() != null) {
      ((WebViewImpl) wvw.getBrowserWebView()).getUCExtension().impl().removeImageInfoListener(this.listener);
    }
  }
}
