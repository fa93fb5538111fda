/*
 * Commits the toolbox button click event for the toolbar and builds the event itself instead of
 * receiving it. The toolbar item and extract-content flag come from the constructor, and the
 * window comes from the callback value. A null window still produces an event, just without title,
 * URL, host and novel_state.
 */
package app.webstat;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import app.novel.bridge.ReadModelManager;
import popup.PopupManager;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class ToolboxButtonReporter implements ValueCallback {
    public final ToolbarItemView toolbarItem;
    public final Boolean extractEnabled;

    public ToolboxButtonReporter(com.alrivik.feature.webwindow.ToolbarItemView toolbarItem, Boolean extractEnabled) {
        this.toolbarItem = toolbarItem;
        this.extractEnabled = extractEnabled;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        AbsWindow window = (AbsWindow)value;
        // The page, event name and argument are fixed, so every report from this class goes to the
        // same event.
        StatEvent event = StatEvent.ofWithArg("Page_external_web", "toolbox_button_click", StrUtil.concat3("9132271", "toolbar", "toolbox_button"), "toolbar");
        HashMap<String, String> map = new HashMap<>();
        boolean flag = this.toolbarItem.isProtectShown();
        String no = "0";
        map.put("protect_show", flag ? "1" : "0");
        // A null window skips only the page fields; protect_show, the extract flag, sniff state
        // and the display flags are still sent.
        if (window != null) {
            map.put("title", window.getTitle());
            map.put("url", window.getUrl());
            map.put("host", URLUtil.getHost(window.getUrl()));
            flag = ReadModelManager.getInstance().isOnNovelReadModelStatusCache();
            String yes = "1";
            String novelState;
            if (flag) {
                novelState = yes;
            } else if (ReadModelManager.getInstance().canShowToolboxIcon(window, window.getUrl())) {
                novelState = no;
            } else {
                novelState = "2";
            }

            map.put("novel_state", novelState);
        }

        map.put("extract_content_button_enable", this.extractEnabled ? "1" : "0");
        map.put("state", PopupManager.getInstance().getSniffStyle().getStateStr());
        // icon_notice_tool is set only for the extract-content and picture sniff styles; other
        // styles omit it.
        if (PopupManager.getInstance().getSniffStyle() == ToolboxSniffStyle.EXTRACT_CONTENT_SNIFF) {
            map.put("icon_notice_tool", "extract_content");
        } else if (PopupManager.getInstance().getSniffStyle() == ToolboxSniffStyle.PICTURE_SNIFF) {
            map.put("icon_notice_tool", "pic_viewer");
        }

        map.put("nopic_show", no);
        map.put("tts_show", ReadModelManager.getInstance().isBubbleShown() ? "1" : no);
        // sgs_v2_new_sytle is sent as the constant 1.
        map.put("sgs_v2_new_sytle", "1");
        StatAgent.commitClick(event, map);
    }
}
