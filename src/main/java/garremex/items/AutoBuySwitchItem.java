/*
 * Builds a toggle row in the more-settings panel whose checked state is read from isChapterLoaded
 * on the DalmeRiaSettingBridge and whose changes are written through setPageTurnEnabled. Each flip
 * also sends a click event carrying "on" or "off" and the book id, and any exception from building
 * or sending that event is swallowed. A status listener registered with the GarreMexView re-reads
 * isChapterLoaded, so the toggle stays in step with the bridge.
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
 * 自动购买开关
 */
public class AutoBuySwitchItem extends ReaderActionItem {

    @Override
    public View createView(Context context, ReaderBridge settingBridge, final SettingBridgeProvider settingProvider) {
        // The caller must pass a DalmeRiaSettingBridge, or this cast throws ClassCastException.
        DalmeRiaSettingBridge readerSettingBridge = (DalmeRiaSettingBridge) settingBridge;

        View item = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton button = item.findViewById(R.id.ntb_switch);
        TextView name = item.findViewById(R.id.tv_item_name);
        name.setText("自动购买");

        final ReaderBridge bridge = settingBridge;
        final ReaderBridge tempBridge = settingBridge;
        // This is set before the change listener exists, so it neither writes to the bridge nor
        // sends an event.
        button.setChecked(readerSettingBridge.isChapterLoaded());
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DalmeRiaSettingBridge b = (DalmeRiaSettingBridge) bridge;
                b.setPageTurnEnabled(isChecked);

                // Wrapped so that a failure in getReadBookInfo, getBookId or sendEvent cannot
                // propagate out of the click handler. The setting change at 124 has already been
                // applied by then.
                try{
                    HashMap<String, String> map = new HashMap<>();
                    map.put("switch", isChecked?"on":"off");
                    map.put("book_id", b.getReadBookInfo().getBookId());
                    ReadReportHelper.sendEvent("menu_set_cl_auto_buy", map);
                }catch (Exception e){
                }
            }
        });

        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus settingsViewStatus) {
                // 更新当前item的状态，实现界面和数值同步
                final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) tempBridge;
                boolean isShowChapterName = bridge.isChapterLoaded();
                // When the read value differs from the button, setChecked fires the listener at
                // 120, which calls setPageTurnEnabled with that value and sends the click event.
                button.setChecked(isShowChapterName);
            }
        };
        // settingProvider must be a GarreMexView, or this cast throws ClassCastException.
        GarreMexView view = (GarreMexView) settingProvider;

        // From here the view holds the listener, and through it this button and the bridge.
        view.addStatusListener(listener);

        return item;
    }

}
