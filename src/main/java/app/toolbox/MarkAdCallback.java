/*
 * Starts ad marking from the toolbox for a web window whose URL the ad-block manager accepts, and
 * then records tool 69. Automatic marking also starts unless the auto_mark_ad_switch config is
 * off. Every other window gets an unsupported toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.adblock.AdBlockManager2;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.markadmode.MarkAdModeEntry;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import app.sniffer.tools.RecentToolsManager;
import appconfig.AppConfig;

public final class MarkAdCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if ((absWindow instanceof WebWindow) && AdBlockManager2.getInstance().canMarkAd(((WebWindow) absWindow).getUrl())) {
            ((WebWindow) absWindow).enterMarkAdMode(MarkAdModeEntry.TOOLBOX);
            // The config default is true, so automatic marking runs when the key has never been
            // set.
            if (AppConfig.getInstance().getBoolean("auto_mark_ad_switch", true)) {
                ((WebWindow) absWindow).startAutoMarkAd(0, 0, 0, 0);
            }
            RecentToolsManager.saveUseTool(69);
            return;
        }
        ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_mark_ad, 0);
    }
}
