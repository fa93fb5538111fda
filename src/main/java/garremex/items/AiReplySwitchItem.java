/*
 * Builds one row of the reader's more-settings panel: a toggle bound to the role-reply flag on a
 * DalmeRiaSettingBridge. The toggle starts from isRoleReplyEnabled. Each flip writes
 * setRoleReplyEnabled and reports a click event, and building the row reports an exposure event
 * asynchronously. A listener registered with the GarreMexView re-reads the flag on every status
 * change, so the toggle follows changes made elsewhere.
 */
package garremex.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.reader.layout.ReaderActionItem;
import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.ui.component.commen.NovelToggleButton;
import lx.ReaderBridge;

import java.util.HashMap;

/**
 * 段评允许角色回复
 */
public class AiReplySwitchItem extends ReaderActionItem {
    @Override
    public View createView(Context context, ReaderBridge settingBridge, final SettingBridgeProvider settingProvider) {
        // The caller must pass a DalmeRiaSettingBridge, or this cast throws ClassCastException.
        DalmeRiaSettingBridge readerSettingBridge = (DalmeRiaSettingBridge) settingBridge;
        final ReaderBridge tempBridge = settingBridge;

        // Inflated with a null parent and attachToRoot false, so the row is not attached here and
        // the caller must add it to a container.
        View item = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton button = item.findViewById(R.id.ntb_switch);
        TextView name = item.findViewById(R.id.tv_item_name);
        name.setText("段评允许角色回复");

        final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;

        final ReaderBridge bridgeRef = bridge;
        // The initial state is set before the change listener is attached at 43, so this
        // setChecked does not reach onCheckedChanged and sends no click event.
        button.setChecked(bridge.isRoleReplyEnabled());

        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final DalmeRiaSettingBridge realb = (DalmeRiaSettingBridge) bridgeRef;
                realb.setRoleReplyEnabled(isChecked);

                HashMap<String, String> data = new HashMap<>();
                // Here switch is "1" for on and "0" for off. The exposure event at 58 uses the
                // same encoding, while the other items in this package send "on" and "off".
                data.put("switch", isChecked ? "1" : "0");
                ReadReportHelper.addSpmParams(data, "more_ai_reply_setting", "clk");
                ReadReportHelper.reportEventWithBook("more_ai_reply_setting_clk", realb.getReadBookInfo(), data);
            }
        });

        // 曝光
        HashMap<String, String> data = new HashMap<>();
        data.put("switch", readerSettingBridge.isRoleReplyEnabled() ? "1" : "0");
        ReadReportHelper.addSpmParams(data, "more_ai_reply_setting", "expo");
        // Sent once each time createView builds the row. This path uses the async report call,
        // while the click path at 52 calls reportEventWithBook.
        ReadReportHelper.reportEventWithBookAsync("more_ai_reply_setting_expo", readerSettingBridge.getReadBookInfo(), data);

        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus settingsViewStatus) {
                // 更新当前item的状态，实现界面和数值同步
                final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) tempBridge;
                boolean isRoleReply = bridge.isRoleReplyEnabled();
                // If the read value differs from the button, setChecked fires the listener at 43,
                // which writes the same value back to the bridge and sends a click event.
                button.setChecked(isRoleReply);
            }
        };
        // settingProvider must be a GarreMexView; it keeps this listener, and with it the
        // button, registered.
        GarreMexView view = (GarreMexView) settingProvider;
        view.addStatusListener(listener);

        return item;
    }

}
