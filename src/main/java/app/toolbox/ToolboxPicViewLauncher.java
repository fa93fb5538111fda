/*
 * Launches the picture picker on the wrapped browser web view, with a FlutterImagePickerListener
 * that receives the picks. Any Exception thrown while casting, building or launching shows an
 * unsupported toast instead.
 */
package app.toolbox;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.toast.ToastManager;

import picturepicker.PicturePickerLauncher;

public class ToolboxPicViewLauncher {
    private final WebViewWrapper webWindow;

    public ToolboxPicViewLauncher(WebViewWrapper webWindow2) {
        this.webWindow = webWindow2;
    }

    public void openPictureView() {
        try {
            new PicturePickerLauncher((WebViewImpl) this.webWindow.getBrowserWebView()).setListener(new FlutterImagePickerListener(this)).launch();
        } catch (Exception e) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, 0);
        }
    }
}
