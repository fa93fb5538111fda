/*
 * Builds a toggle row bound without inversion to the click-side page-turn flag of a
 * DalmeRiaSettingBridge. It starts from isClickSideTurnPage, calls setClickSideTurn on each flip,
 * and sends an "on" or "off" event with the book id, ignoring reporting exceptions. A status
 * listener added to the GarreMexView re-reads the flag, so changes made elsewhere show on the
 * switch.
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
 * 开关控制点击左右两侧是否都翻下一页
 */
public class PageTurnSwitchItem extends ReaderActionItem {

    @Override
    public View createView(final Context context, ReaderBridge settingBridge, final SettingBridgeProvider settingProvider) {
        // The caller must pass a DalmeRiaSettingBridge, or this cast throws ClassCastException.
        DalmeRiaSettingBridge readerSettingBridge = (DalmeRiaSettingBridge) settingBridge;

        View item = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton button = item.findViewById(R.id.ntb_switch);
        TextView name = item.findViewById(R.id.tv_item_name);
        name.setText("点击左右两侧翻下一页");

        final ReaderBridge bridge = settingBridge;
        final ReaderBridge tempBridge = settingBridge;
        // Applied before the change listener is set, so no write or event happens while the row is
        // built.
        button.setChecked(readerSettingBridge.isClickSideTurnPage());

        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DalmeRiaSettingBridge b = (DalmeRiaSettingBridge) bridge;

                // The setting is applied before reporting, so a failure in the try block below
                // leaves the new value in place.
                b.setClickSideTurn(isChecked);

                try{
                    HashMap<String, String> map = new HashMap<>();
                    map.put("switch", isChecked?"on":"off");
                    map.put("book_id", b.getReadBookInfo().getBookId());
                    ReadReportHelper.sendEvent("page_read_more_fix_turn", map);
                }catch (Exception e){
                }
            }

        });

        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus settingsViewStatus) {
                // 更新当前item的状态，实现界面和数值同步
                final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) tempBridge;
                boolean isShowChapterName = bridge.isClickSideTurnPage();
                // A differing value makes setChecked call the listener at 500, which writes the
                // same value back and sends the event again.
                button.setChecked(isShowChapterName);
            }
        };
        // settingProvider must be a GarreMexView, or this cast throws ClassCastException.
        GarreMexView view = (GarreMexView) settingProvider;

        // From here the view holds the listener, and with it this button and the bridge.
        view.addStatusListener(listener);

        return item;
    }

}
