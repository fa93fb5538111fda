/*
 * Builds the settings-panel row that toggles paragraph comment bubbles in the reader. It inflates
 * the shared switch layout and seeds the switch from the bridge. Toggles are written back to the
 * bridge with a click event, and an exposure event is reported each time the row is created. A
 * status listener on the settings view keeps the switch in step with the bridge.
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

public class ParaCommentBubbleItem extends ReaderActionItem {
    @Override
    public View createView(final Context context, final ReaderBridge readerBridge, SettingBridgeProvider view) {
        View root = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton toggleButton = (NovelToggleButton) root.findViewById(R.id.ntb_switch);
        TextView tvItemName = (TextView) root.findViewById(R.id.tv_item_name);
        tvItemName.setText("显示段评气泡");
        // Requires a DalmeRiaSettingBridge; any other ReaderBridge makes this cast throw.
        final DalmeRiaSettingBridge bridgeRef = (DalmeRiaSettingBridge) readerBridge;
        toggleButton.setChecked(bridgeRef.isParagraphCommentEnabled());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bridgeRef.setParagraphCommentEnabled(isChecked);
                HashMap<String, String> params = new HashMap<>();
                // This click event encodes the switch as "1"/"0" and adds spm fields tagged "clk"
                // before sending it with the book info.
                params.put("switch", isChecked?"1":"0");
                ReadReportHelper.addSpmParams(params, "more_para_comment_setting", "clk");
                ReadReportHelper.reportEventWithBook("more_para_comment_setting_clk", bridgeRef.getReadBookInfo(), params);
            }
        });
        // Exposure is reported on every createView call, using the state read from the bridge at
        // build time. It goes through reportEventWithBookAsync, while the click path uses
        // reportEventWithBook, and its spm fields are tagged "expo".
        HashMap<String, String> params = new HashMap<>();
        params.put("switch", bridgeRef.isParagraphCommentEnabled()?"1":"0");
        ReadReportHelper.addSpmParams(params, "more_para_comment_setting", "expo");
        ReadReportHelper.reportEventWithBookAsync("more_para_comment_setting_expo", bridgeRef.getReadBookInfo(), params);
        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus status) {
                // Re-reads the stored flag so the switch reflects changes made outside this row.
                boolean isMode = bridgeRef.isParagraphCommentEnabled();
                toggleButton.setChecked(isMode);
            }
        };
        // The provider must be a GarreMexView; a new listener is added on each build.
        GarreMexView settingView = (GarreMexView) view;
        settingView.addStatusListener(listener);
        return root;
    }
}
