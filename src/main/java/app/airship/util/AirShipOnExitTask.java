/*
 * Fires an exit event into the page of an AirShip web window when run: a JavaScript snippet is
 * evaluated in the window's WebView, and any failure is only logged.
 */
package app.airship.util;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import logging.Logger2;

public final class AirShipOnExitTask implements Runnable {
    public final AbsWindow window;

    public AirShipOnExitTask(AbsWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        final AbsWindow window = this.window;
        try {
            String js;
            // %1$s becomes the event name and %2$s an empty detail object; the event does not
            // bubble, and after dispatch a global flag is set on window.
            js = String.format("javascript:var _ucEvent = new CustomEvent('%1$s', {detail:%2$s,bubbles:false,cancelable:true});if(document.dispatchEvent){document.dispatchEvent(_ucEvent)}else{document.fireEvent(_ucEvent)};window.qk_airship_on_exit=1", "QKEVT_AirShip_onExit", "{}");
            if (!TextUtils.isEmpty(js)) {
                ((WebWindow) window).getWebView().evaluateJavascript(js, null);
            }
        } catch (Exception exception) {
            // A window that is not a WebWindow fails the cast with ClassCastException and ends up
            // here.
            Logger2.error("", exception);
        }
    }
}
