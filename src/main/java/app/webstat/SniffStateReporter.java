/*
 * Commits an exposure event describing the toolbox state for the window handed to the callback.
 * Most fields are read from singleton managers at report time, while sniff_state and entry come
 * from the constructor. Windows other than web and search-web windows produce no event.
 */
package app.webstat;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import appconfig.AppConfig;
import app.novel.bridge.ReadModelManager;
import popup.PopupManager;
import app.camera.contract.StatEvent;
import tips.ToolboxTipsManager;

public final class SniffStateReporter implements ValueCallback {
    public final boolean sniffing;
    public final String entry;
    public final StatEvent event;

    public SniffStateReporter(boolean sniffing, String entry, StatEvent event) {
        this.sniffing = sniffing;
        this.entry = entry;
        this.event = event;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        AbsWindow window = (AbsWindow)value;
        if (window instanceof WebWindow || window instanceof BaseSearchWebWindow) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", window.getTitle());
            map.put("url", window.getUrl());
            map.put("state", PopupManager.getInstance().getSniffStyle().getStateStr());
            String yes = "1";
            // novel_state follows a three-way rule: 1 when the read-model cache is on, else 0 if
            // the toolbox icon can show for the URL, otherwise 2.
            String novelState = ReadModelManager.getInstance().isOnNovelReadModelStatusCache() ? "1" : (ReadModelManager.getInstance().canShowToolboxIcon(window, window.getUrl()) ? "0" : "2");
            map.put("novel_state", novelState);
            map.put("novel_tips", ToolboxTipsManager.shouldShowNovelTips(window) ? yes : "0");
            map.put("pic_viewer_tips", ToolboxTipsManager.getInstance().shouldShowBradaVanTips(window) ? yes : "0");
            map.put("login_state", AccountManager.getInstance().isLoggedIn() ? yes : "0");
            map.put("nopic_state", AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false) ? yes : "0");
            // sniff_state here comes from the constructor flag, not from the entry string.
            map.put("sniff_state", this.sniffing ? yes : "0");
            map.put("entry", this.entry);
            // tts_tips and nopic_show are always reported as 0.
            map.put("tts_tips", "0");
            map.put("tts_show", ReadModelManager.getInstance().isBubbleShown() ? yes : "0");
            map.put("nopic_show", "0");
            StatAgent.commitExposure(this.event, map);
        }
    }
}
