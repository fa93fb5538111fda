/*
 * Builds a toggle row that is checked when the reader is not in simple mode, as read from
 * isSimpleReadMode on a DalmeRiaSettingBridge. A flip builds a SimpleModeSettingData from the
 * current read settings and applies it with applySimpleMode. It then posts a ReadListener through
 * ReadEventDispatcher and sends an "on" or "off" event with the book id, type and stat parameters,
 * ignoring reporting failures. A listener on the GarreMexView re-reads the mode, so the switch
 * follows changes made elsewhere.
 */
package garremex.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.reader.layout.ReaderActionItem;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.SimpleModeSettingData;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.BookStatParams;
import com.norveza.novel.platform.reader.presenter.ReadEventDispatcher;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.ui.component.commen.NovelToggleButton;
import jx.ReadListener;
import lx.ReaderBridge;

import java.util.HashMap;

/**
 * 简洁模式开关：展示进度、时间和电量
 */
public class SimpleModeSwitchItem extends ReaderActionItem {

    @Override
    public View createView(final Context context, ReaderBridge settingBridge, final SettingBridgeProvider settingProvider) {
        DalmeRiaSettingBridge readerSettingBridge = (DalmeRiaSettingBridge) settingBridge;

        View item = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_switch_item, null, false);
        NovelToggleButton button = item.findViewById(R.id.ntb_switch);

        TextView name = item.findViewById(R.id.tv_item_name);
        name.setText("展示进度、时间和电量");

        final ReaderBridge bridge = settingBridge;
        final ReaderBridge tempBridge = settingBridge;
        // Inverted: simple mode true leaves the switch off. Set before the listener is attached,
        // so building the row applies nothing.
        button.setChecked(!readerSettingBridge.isSimpleReadMode());

        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts from the current read settings, then overrides the fields set below.
                SimpleModeSettingData data = new SimpleModeSettingData(((DalmeRiaSettingBridge) bridge).getReadSettings());
                // Checked gives simple mode false with progress and time shown. Unchecked gives
                // simple mode true with both hidden. The chapter flag is set true in either case.
                data.setIsSimpleMode(!isChecked);
                data.setIsShowChapter(true);
                data.setIsShowChapter(true);
                data.setIsShowProgress(isChecked);
                data.setIsShowTime(isChecked);
                ((DalmeRiaSettingBridge) bridge).applySimpleMode(data);

                // markChanged is called before posting, and the event is posted only after
                // applySimpleMode has run.
                ReadListener readListener = new ReadListener();
                readListener.markChanged();
                ReadEventDispatcher.postEvent(readListener);

                try{
                    HashMap<String, String> map = new HashMap<>();
                    map.put("switch", isChecked?"on":"off");
                    map.put("book_id", ((DalmeRiaSettingBridge) bridge).getReadBookInfo().getBookId());
                    // book_type and the extra stat parameters are added. putAll replaces switch,
                    // book_id or book_type if buildStatParams returns the same keys.
                    map.put("book_type", BookStatParams.getBookTypeName(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
                    map.putAll(BookStatParams.buildStatParams(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));

                    ReadReportHelper.sendEvent("set_cl_minimal", map);
                }catch (Exception e){
                }
            }
        });

        SettingStatusListener listener = new SettingStatusListener() {
            @Override
            public void onStatusChanged(SettingsViewStatus settingsViewStatus) {
                // 更新当前item的状态，实现界面和数值同步
                final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) tempBridge;
                boolean isShowChapterName = !bridge.isSimpleReadMode();
                // A differing value makes setChecked fire the listener at 751, which rebuilds and
                // applies the settings, posts a ReadListener and sends the event.
                button.setChecked(isShowChapterName);
            }
        };
        GarreMexView view = (GarreMexView) settingProvider;

        view.addStatusListener(listener);

        return item;
    }

}
