/*
 * Opens in-page search for a web window that is not showing its home page, by sending
 * MSG_SEARCH_IN_PAGE and recording tool 36. Non-web windows and the home page fall through to an
 * unsupported toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import app.sniffer.tools.RecentToolsManager;
import messaging.MessageBus;

public final class SearchInPageCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow instanceof WebWindow) {
            // Returning early leaves the shared toast below for the refused cases only.
            if (!((WebWindow) absWindow).isInHomePage()) {
                MessageBus.getInstance().sendSimpleMessage(MessageDef.MSG_SEARCH_IN_PAGE);
                RecentToolsManager.saveUseTool(36);
                return;
            }
        }
        ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_search_toast, 0);
    }
}
