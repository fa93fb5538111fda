/*
 * Builds the settings-panel row with a switch for turning pages with the volume keys. The switch
 * shows the bridge's isVolumeEnabled value and writes toggles through setVolumeKeyEnabled. Each
 * toggle is reported with book stat params, and a status listener on the settings view resets the
 * switch from the bridge. This row sends no exposure event.
 */
package garremex.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.BookStatParams;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.ui.component.commen.NovelToggleButton;

import java.util.HashMap;

import app.reader.layout.ReaderActionItem;
import lx.ReaderBridge;

public class VolumeKeyPageTurnItem extends ReaderActionItem {
    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider view) {
        View root = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton toggleButton = (NovelToggleButton) root.findViewById(R.id.ntb_switch);
        TextView tvItemName = (TextView) root.findViewById(R.id.tv_item_name);

        tvItemName.setText("音量键翻页");
        // Requires a DalmeRiaSettingBridge; any other bridge makes this cast throw.
        final DalmeRiaSettingBridge bridgeRef = (DalmeRiaSettingBridge) readerBridge;
        toggleButton.setChecked(bridgeRef.isVolumeEnabled());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is stored before the report block, so a failure while building or
                // sending the event leaves the change in place.
                bridgeRef.setVolumeKeyEnabled(isChecked);
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // This event uses "on"/"off". Because putAll overwrites existing keys, any
                    // book_id or switch entry returned by buildStatParams replaces the values set
                    // here.
                    params.put("switch", isChecked ? "on" : "off");
                    params.put("book_id", bridgeRef.getReadBookInfo().getBookId());
                    params.putAll(BookStatParams.buildStatParams(bridgeRef.getReadBookInfo()));
                    ReadReportHelper.sendEvent("page_read_more_volume_turn", params);
                } catch (Exception e) {
                }
            }
        });
        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus status) {
                // Reads the bridge so the switch follows the stored value after a status change.
                boolean isMode = bridgeRef.isVolumeEnabled();
                toggleButton.setChecked(isMode);
            }
        };
        // The provider must be a GarreMexView. A new listener is added on every build.
        GarreMexView settingView = (GarreMexView) view;
        settingView.addStatusListener(listener);
        return root;
    }
}
