/*
 * Commits a click event for a toolbox button once the callback receives the current window. The
 * button, entry point and plate come from the constructor. Every other field is read at report
 * time from singleton managers: sniff style, novel read mode, tips, login state and the smart
 * no-image setting. Only web and search-web windows are reported, and flag values are the strings
 * 1 and 0.
 */
package app.webstat;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import appconfig.AppConfig;
import extract.ExtractContentManager;
import app.novel.bridge.ReadModelManager;
import remoteconfig.RemoteConfig;
import popup.PopupManager;
import app.camera.contract.StatEvent;
import tips.ToolboxTipsManager;

public final class ButtonClickReporter implements ValueCallback {
    public final String button;
    public final String entry;
    public final String plate;
    public final StatEvent event;

    public ButtonClickReporter(String button, String entry, String plate, StatEvent event) {
        this.button = button;
        this.entry = entry;
        this.plate = plate;
        this.event = event;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        AbsWindow window = (AbsWindow)value;
        if (window instanceof WebWindow || window instanceof BaseSearchWebWindow) {
            HashMap<String, String> map = new HashMap<>();
            map.put("button", this.button);
            map.put("title", window.getTitle());
            map.put("url", window.getUrl());
            map.put("entry", this.entry);
            map.put("plate", this.plate);
            map.put("state", PopupManager.getInstance().getSniffStyle().getStateStr());
            boolean enabled = ReadModelManager.getInstance().isOnNovelReadModelStatusCache();
            String yes = "1";
            // novel_state is 1 when the read-model status cache is on, otherwise 0 if the toolbox
            // icon can show for this URL, else 2.
            String novelState = enabled ? "1" : (ReadModelManager.getInstance().canShowToolboxIcon(window, window.getUrl()) ? "0" : "2");
            map.put("novel_state", novelState);
            map.put("novel_tips", ToolboxTipsManager.shouldShowNovelTips(window) ? yes : "0");
            map.put("pic_viewer_tips", ToolboxTipsManager.getInstance().shouldShowBradaVanTips(window) ? yes : "0");
            map.put("login_state", AccountManager.getInstance().isLoggedIn() ? yes : "0");
            // For the nopic_mode button the setting is reported inverted here: an enabled setting
            // gives 0 and a disabled one gives 1.
            if (TextUtils.equals(this.button, "nopic_mode")) {
                map.put("nopic_state", AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false) ? "0" : yes);
            } else {
                map.put("nopic_state", AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false) ? yes : "0");
            }

            // sniff_state is 1 only when the entry is exactly toolkit.
            map.put("sniff_state", TextUtils.equals("toolkit", this.entry) ? yes : "0");
            ToolboxSniffStyle style = PopupManager.getInstance().getSniffStyle();
            ToolboxSniffStyle pictureSniff = ToolboxSniffStyle.PICTURE_SNIFF;
            String weak = "weak";
            String noticeType;
            // Notice keys are added only for the picture and extract-content sniff styles; any
            // other style leaves toolbox_inside_notice_type and icon_notice_tool out of the map.
            if (style == pictureSniff) {
                noticeType = ToolboxTipsManager.getInstance().shouldShowBradaVanTips(window) ? "strong" : weak;
                map.put("toolbox_inside_notice_type", noticeType);
                map.put("icon_notice_tool", "pic_viewer");
            } else if (PopupManager.getInstance().getSniffStyle() == ToolboxSniffStyle.EXTRACT_CONTENT_SNIFF) {
                // With both a recorded name and a recorded value, the notice is strong only when
                // the record count exceeds the remote threshold (default 0). For example, count 1
                // against 0 gives strong and count 0 gives weak; a missing name or value gives
                // strong.
                if (!TextUtils.isEmpty(ExtractContentManager.getInstance().getRecordName()) && !TextUtils.isEmpty(ExtractContentManager.getInstance().getRecordValue())) {
                    int threshold = RemoteConfig.getInt("E2A40DCEDC6F232E", 0);
                    noticeType = weak;
                    if (ExtractContentManager.getInstance().getRecordCount() > threshold) {
                        noticeType = "strong";
                    }
                } else {
                    noticeType = "strong";
                }

                map.put("toolbox_inside_notice_type", noticeType);
                map.put("icon_notice_tool", "extract_content");
            }

            map.put("tts_tips", "0");
            map.put("tts_show", ReadModelManager.getInstance().isBubbleShown() ? yes : "0");
            map.put("nopic_show", "0");
            // This put replaces the earlier nopic_state entry, so the committed value is 1
            // whenever the smart no-image setting is on, whichever button was pressed.
            enabled = AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false);
            map.put("nopic_state", enabled ? "1" : "0");
            StatAgent.commitClick(this.event, map);
        }
    }
}
