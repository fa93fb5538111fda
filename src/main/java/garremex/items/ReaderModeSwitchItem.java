/*
 * Builds the settings-panel row with a switch for entering reader mode automatically. The switch
 * starts from the bridge's web-novel read-mode flag and is reset to that flag whenever the
 * settings status changes. A toggle passes the new value to the bridge's setVerticalLayout and
 * reports a click event. Each build also sends an exposure event carrying the book id, book type
 * and current state.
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

/**
 * 阅读模式切换
 */
public class ReaderModeSwitchItem extends ReaderActionItem {
    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider view) {
        View root = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton toggleButton = (NovelToggleButton) root.findViewById(R.id.ntb_switch);
        TextView tvItemName = (TextView) root.findViewById(R.id.tv_item_name);

        tvItemName.setText("自动进入阅读模式");
        // Requires a DalmeRiaSettingBridge; any other bridge makes this cast throw while the row
        // is built.
        final DalmeRiaSettingBridge bridgeRef = (DalmeRiaSettingBridge) readerBridge;
        toggleButton.setChecked(bridgeRef.isWebNovelReadMode());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bridge is updated before reporting, and the click event encodes the new
                // state as "1"/"0".
                bridgeRef.setVerticalLayout(isChecked);
                HashMap<String, String> params = new HashMap<>();
                params.put("switch", isChecked ? "1" : "0");
                ReadReportHelper.reportEventWithBook("page_read_more_readermode_clk", bridgeRef.getReadBookInfo(), params);
            }
        });
        // Unlike the click event, the exposure event assembles book id and type by hand and goes
        // through sendEventAsync. Because getBookId is called directly, a null book info throws
        // while the row is being built.
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bridgeRef.getReadBookInfo().getBookId());
        params.put("book_type", BookStatParams.getBookTypeName(bridgeRef.getReadBookInfo()));
        params.put("switch", bridgeRef.isWebNovelReadMode() ? "1" : "0");
        ReadReportHelper.sendEventAsync("page_read_more_readermode_expo", params);
        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus status) {
                // Reads the flag from the bridge so the switch reflects its current stored value.
                boolean isMode = bridgeRef.isWebNovelReadMode();
                toggleButton.setChecked(isMode);
            }
        };
        // The provider must be a GarreMexView. One listener is added per createView call.
        GarreMexView settingView = (GarreMexView) view;
        settingView.addStatusListener(listener);
        return root;
    }
}
