/*
 * Keeps a per-page image count for the toolbox. trackWindow resets the count for a non-web window
 * or for a URL that differs from the last one seen. It then registers an ImageCountListener, using
 * minimum image sizes from CssConfig, and schedules a RemoveImageInfoListenerTask one second
 * later. hasImages reads whatever count that listener built up.
 */
package app.toolbox;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import cssconfig.CssConfig;

public class ImageCountTracker {
  private int imageCount;
  private String lastUrl;

  public static void trackWindow(ImageCountTracker imageCountTracker, AbsWindow window) {
    if (!(window instanceof WebWindow) && !(window instanceof BaseSearchWebWindow)) {
      imageCountTracker.imageCount = 0;
    } else if (!TextUtils.equals(window.getUrl(), imageCountTracker.lastUrl)) {
      // This runs only when the URL differs from lastUrl. A repeated call for the same page keeps
      // the count and adds no second listener.
      imageCountTracker.imageCount = 0;
      WebViewWrapper webViewWrapper = null;
      if (window instanceof WebWindow) {
        webViewWrapper = ((WebWindow) window).getWebView();
      } else {
    	  webViewWrapper = ((BaseSearchWebWindow) window).getWebViewWrapper();
      }

      if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null) {
        // lastUrl is set only once a browser web view exists, so a call made before the web view
        // is ready is retried on the next call for that URL.
        imageCountTracker.lastUrl = window.getUrl();
        ImageCountListener imageCountListener = new ImageCountListener(imageCountTracker);
        ((WebViewImpl) webViewWrapper.getBrowserWebView()).addImageInfoListener(imageCountListener,
            0, 0,
            CssConfig.getInstance().getInt("u3xr_pic_min_css_w"),
            CssConfig.getInstance().getInt("u3xr_pic_min_css_h"));
        // the listener only counts images for a short while after the page changes
        ThreadManager.postDelayed(2, new RemoveImageInfoListenerTask(webViewWrapper, imageCountListener), 1000L);
      }
    }
  }

  static int getImageCount(ImageCountTracker obj) {
    return obj.imageCount;
  }

  static void setImageCount(ImageCountTracker obj, int i) {
    obj.imageCount = i;
  }

  public boolean hasImages() {
    return this.imageCount > 0;
  }
}
