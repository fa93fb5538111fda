/*
 * Init listener handed to the WebViewWrapper in createWebView. When the browser view is created,
 * it marks a stat and starts the plugin worker. Under the CMS parameter "1" the start goes through
 * a posted WebViewInitTask; otherwise it is called directly. When the wrapper is created, it gives
 * the browser view a fully transparent background.
 */
package fenlevio;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import doodle.stats.DoodleStatReporter;

class WebViewLifecycleCallback implements WebViewWrapper.InitListener {
    final DoodlePresenterImpl presenter;

    WebViewLifecycleCallback(DoodlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onWebViewCreated(WebViewImpl impl) {
        DoodleStatReporter.markWebViewCreated();
        // The CMS switch moves the plugin worker start-up into a posted task
        if ("1".equals(CMSService.getInstance().getParamConfig("fenlevio_sync_init_worker", "0"))) {
            ThreadManager.post(0, new WebViewInitTask(this));
        } else {
            DoodlePresenterImpl.initPluginWorker(presenter);
        }
    }

    @Override
    public void onWrapperCreated(WebViewWrapper wrapper) {
        // Relies on the presenter's webView field being set already; colour 0 is fully
        // transparent.
        DoodlePresenterImpl.getWebView(presenter).getBrowserWebView().setBackgroundColor(0);
    }
}
