/*
 * First step of the toolbox novel read-mode action. For a web window it asks ReadModelManager
 * whether the mode is already on and passes the answer to an EnableNovelReadModeCallback for that
 * window. Other windows get an unsupported toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import app.novel.bridge.ReadModelManager;

public final class NovelReadModeCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow instanceof WebWindow) {
            ReadModelManager.getInstance().isOnNovelReadModelStatus(new EnableNovelReadModeCallback(absWindow));
        } else {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_novel_read_model, 0);
        }
    }
}
