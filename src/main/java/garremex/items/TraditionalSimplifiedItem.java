/*
 * Builds the settings-panel row with a switch for the smart traditional-Chinese conversion
 * setting. The switch is seeded from the bridge and written back to it, and each toggle sends a
 * click event. Each build sends an exposure event with book id, book type and the current state. A
 * status listener on the settings view resets the switch from the bridge whenever the panel's
 * status changes.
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

public class TraditionalSimplifiedItem extends ReaderActionItem {
    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider view) {
        View root = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton toggleButton = (NovelToggleButton) root.findViewById(R.id.ntb_switch);
        TextView tvItemName = (TextView) root.findViewById(R.id.tv_item_name);

        tvItemName.setText("智能繁体翻译");
        // Requires a DalmeRiaSettingBridge; any other ReaderBridge makes this cast throw
        // ClassCastException.
        final DalmeRiaSettingBridge bridgeRef = (DalmeRiaSettingBridge) readerBridge;
        toggleButton.setChecked(bridgeRef.isTraditionalSimplified());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persisting before reporting makes the click event's "1"/"0" match the stored
                // value.
                bridgeRef.setTraditionalSimplified(isChecked);
                HashMap<String, String> params = new HashMap<>();
                params.put("switch", isChecked ? "1" : "0");
                ReadReportHelper.reportEventWithBook("page_read_more_traditional_simplified_clk", bridgeRef.getReadBookInfo(), params);
            }
        });
        // Exposure params are built here from the book info instead of by reportEventWithBook. A
        // null getReadBookInfo therefore throws during createView rather than during a report
        // call.
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bridgeRef.getReadBookInfo().getBookId());
        params.put("book_type", BookStatParams.getBookTypeName(bridgeRef.getReadBookInfo()));
        params.put("switch", bridgeRef.isTraditionalSimplified() ? "1" : "0");
        ReadReportHelper.sendEventAsync("page_read_more_traditional_simplified_expo", params);
        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus status) {
                // Re-reads the bridge, so a change made elsewhere shows up after the next status
                // change.
                boolean isMode = bridgeRef.isTraditionalSimplified();
                toggleButton.setChecked(isMode);
            }
        };
        // The provider must be a GarreMexView. Each createView call registers another listener.
        GarreMexView settingView = (GarreMexView) view;
        settingView.addStatusListener(listener);
        return root;
    }
}
