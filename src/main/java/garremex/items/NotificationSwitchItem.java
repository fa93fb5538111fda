/*
 * Builds a toggle row whose checked state is the inverse of the DalmeRiaSettingBridge full-screen
 * flag: checked means not full screen. Flipping it calls setFullScreen with the opposite value and
 * sends an "on" or "off" event with the book id, ignoring any exception while reporting. A
 * listener registered with the GarreMexView applies the inverse again on every status change.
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
 * 通知栏开关
 */
public class NotificationSwitchItem extends ReaderActionItem {

    @Override
    public View createView(final Context context, ReaderBridge settingBridge, final SettingBridgeProvider settingProvider) {
        DalmeRiaSettingBridge readerSettingBridge = (DalmeRiaSettingBridge) settingBridge;

        View item = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton button = item.findViewById(R.id.ntb_switch);

        TextView name = item.findViewById(R.id.tv_item_name);
        name.setText("显示手机通知栏");

        final ReaderBridge bridge = settingBridge;
        final ReaderBridge tempBridge = settingBridge;
        // Set before the listener is attached, so building the row changes nothing. For example,
        // isFullScreen true leaves the switch off.
        button.setChecked(!readerSettingBridge.isFullScreen());

        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DalmeRiaSettingBridge b = (DalmeRiaSettingBridge) bridge;
                // Inverted back: checked true stores full screen false.
                b.setFullScreen(!isChecked);

                try{
                    HashMap<String, String> map = new HashMap<>();
                    // switch records the button state, not the flag: "on" means isChecked is true,
                    // which means full screen is false.
                    map.put("switch", isChecked?"on":"off");
                    map.put("book_id", b.getReadBookInfo().getBookId());
                    ReadReportHelper.sendEvent("page_read_more_notification_show", map);
                }catch (Exception e){
                }
            }

        });

        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus settingsViewStatus) {
                // 更新当前item的状态，实现界面和数值同步
                final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) tempBridge;
                boolean isShowChapterName = !bridge.isFullScreen();
                // If this differs from the button, setChecked fires the listener at 424, which
                // writes the same inverse back and sends an event.
                button.setChecked(isShowChapterName);
            }
        };
        // settingProvider must be a GarreMexView, or this cast throws ClassCastException.
        GarreMexView view = (GarreMexView) settingProvider;

        view.addStatusListener(listener);

        return item;
    }

}
