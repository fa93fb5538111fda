/*
 * Toggles the fit-screen state stored per URL for the current window and shows a toast with the
 * result. Non-web windows and delegate pages are refused with a fixed message. Otherwise state 2
 * is switched to 1 and the page is reloaded, and any other state is switched to 2 and a reload
 * message is broadcast. Both branches then record tool 71.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import app.sniffer.tools.RecentToolsManager;
import fit.screen.FitScreenStat;
import fit.screen.FitScreenToast;
import messaging.MessageBus;

public final class FitScreenToggleCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if (!(absWindow instanceof WebWindow)) {
            ToastManager.getInstance().showToast("当前网页不支持开启该功能", 0);
            return;
        }
        WebWindow webWindow = (WebWindow) absWindow;
        if (webWindow.isDelegateWebPage()) {
            ToastManager.getInstance().showToast("极简模式下不支持开启该功能", 0);
            return;
        }
        // State 2 is the on state, which matches the icon ToolboxMenuStateUpdater picks for id 71.
        // A URL in state 1, or with any other value, takes the else branch and is turned on.
        if (FitScreenToast.getInstance().getState(webWindow.getUrl()) == 2) {
            FitScreenToast.getInstance().setState(webWindow.getUrl(), 1);
            ToastManager.getInstance().showToast(R.string.toolbox_fit_screen_off_toast, 0);
            webWindow.reloadPage(webWindow.getUrl());
            FitScreenStat.reportClick(false, webWindow.getUrl());
        } else {
            FitScreenToast.getInstance().setState(webWindow.getUrl(), 2);
            ToastManager.getInstance().showToast(R.string.toolbox_fit_screen_on_toast, 0);
            MessageBus.getInstance().notifyMessage(MessageDef.RELOAD_URL);
            FitScreenStat.reportClick(true, webWindow.getUrl());
        }
        RecentToolsManager.saveUseTool(71);
    }
}
