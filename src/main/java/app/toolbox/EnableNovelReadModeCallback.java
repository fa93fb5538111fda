/*
 * Handles the answer to whether novel read mode is already on for a window. If it is on, a toast
 * says so. Otherwise the mode is entered with a NovelReadModeExitCallback when ReadModelManager
 * accepts the window and its URL, and an unsupported toast is shown when it does not.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import app.novel.bridge.ReadModelManager;

public final class EnableNovelReadModeCallback implements ValueCallback {
    public final AbsWindow window;

    public EnableNovelReadModeCallback(AbsWindow absWindow) {
        this.window = absWindow;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_already_novel_read_model, 0);
            return;
        }
        AbsWindow absWindow = this.window;
        // The cast to WebWindow holds because NovelReadModeCallback only builds this callback for
        // a WebWindow.
        if (ReadModelManager.getInstance().canShowToolboxIcon(absWindow, ((WebWindow) absWindow).getUrl())) {
            ReadModelManager.getInstance().enterNovelReadModel(new NovelReadModeExitCallback());
        } else {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_novel_read_model, 0);
        }
    }
}
