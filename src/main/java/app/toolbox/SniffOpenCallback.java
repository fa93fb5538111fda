/*
 * Opens the sniff plugin from the toolbox for a web window when the web_page_sniffer config is on,
 * which is its default. When the config is off, or the window is not a web window, it shows the
 * no-resource toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.sniffer.CloudSniffHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import appconfig.AppConfig;

public final class SniffOpenCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        // The entry is set to toolbox before any check, so it is recorded even when the plugin is
        // not opened.
        CloudSniffHelper.setSniffEntry("toolbox");
        if (absWindow instanceof WebWindow) {
            if (!AppConfig.getInstance().getBoolean("web_page_sniffer", true)) {
                ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0);
                return;
            } else {
                ((WebWindow) absWindow).showSniffPlugin("sniff_toolbox_open_plugin", 0);
                return;
            }
        }
        ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0);
    }
}
