/*
 * Builds one row of the reader's more-settings panel: a labelled switch for the auto-add-to-shelf
 * setting. The row is inflated from the shared switch layout and seeded from the bridge's current
 * value. Each user toggle is written back to the bridge and reported. A status listener on the
 * settings view re-reads the bridge whenever the panel's status changes.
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
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.ui.component.commen.NovelToggleButton;

import java.util.HashMap;

import app.reader.layout.ReaderActionItem;
import lx.ReaderBridge;

public class AutoAddShelfItem extends ReaderActionItem {
    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider view) {
        View root = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton toggleButton = (NovelToggleButton) root.findViewById(R.id.ntb_switch);
        TextView tvItemName = (TextView) root.findViewById(R.id.tv_item_name);

        tvItemName.setText("自动加入书架");
        // The reader bridge passed in must be a DalmeRiaSettingBridge; any other bridge makes this
        // cast throw ClassCastException while the row is being built.
        final DalmeRiaSettingBridge bridgeRef = (DalmeRiaSettingBridge) readerBridge;
        toggleButton.setChecked(bridgeRef.isAutoAddShelf());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is stored before reporting, so the reported switch value matches
                // what was stored. This event encodes it as "on"/"off", where most sibling rows
                // use "1"/"0".
                bridgeRef.setAutoAddShelf(isChecked);
                HashMap<String, String> params = new HashMap<>();
                params.put("switch", isChecked ? "on" : "off");
                ReadReportHelper.reportEventWithBook("page_read_more_auto_add_shelf_clk", bridgeRef.getReadBookInfo(), params);
            }
        });
        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus status) {
                // Reads the bridge rather than the switch, so the switch follows the stored value
                // after a status change made elsewhere.
                boolean isMode = bridgeRef.isAutoAddShelf();
                toggleButton.setChecked(isMode);
            }
        };
        // The provider must be a GarreMexView to accept listeners. Each createView call registers
        // one more listener.
        GarreMexView settingView = (GarreMexView) view;
        settingView.addStatusListener(listener);
        return root;
    }
}
