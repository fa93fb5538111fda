/*
 * Forwards a toolbox sniff icon click to a web window, tagged with the source
 * sniff_toolbox_sniff_icon, and shows a no-resource toast for any other window.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

public final class SniffIconCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow instanceof WebWindow) {
            ((WebWindow) absWindow).onSniffIconClick("sniff_toolbox_sniff_icon");
        } else {
            ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0);
        }
    }
}
