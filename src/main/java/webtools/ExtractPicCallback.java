package webtools;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import app.toolbox.ToolboxPicViewLauncher;

/**
 * Extract-pictures tool: receives the current top window in answer to
 * MSG_GET_CURRENT_TOP_WEBWINDOW and opens the picture picker on its web view. Windows without a web
 * view get the unsupported-picture-view toast.
 */
public final class ExtractPicCallback implements ValueCallback<AbsWindow> {
    @Override
    public final void onReceiveValue(AbsWindow value) {
        WebViewWrapper webView = value instanceof WebWindow ? ((WebWindow) value).getWebView() : null;
        if (webView == null) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, 0);
            return;
        }
        new ToolboxPicViewLauncher(webView).openPictureView();
    }
}
