/*
 * Requests translation of the current page by sending MSG_TRANSLATE_CURRENT_PAGE. This happens
 * only for a web window that is not on its home page and whose URL HomePageChecker does not treat
 * as a home page URL; everything else gets an unsupported toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.HomePageChecker;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class TranslateCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) absWindow;
            if (!webWindow.isInHomePage() && !HomePageChecker.isHomePageUrl(webWindow.getUrl())) {
                MessageBus.getInstance().sendSimpleMessage(MessageDef.MSG_TRANSLATE_CURRENT_PAGE);
                return;
            }
        }
        ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_translate_toast, 0);
    }
}
