/*
 * Builds a four-choice selector for the keep-screen time and keeps it in step with a
 * DalmeRiaSettingBridge. createView stores the context and bridge in fields, registers the item
 * itself as a status listener, adds four TextView buttons and calls refreshSelection.
 * refreshSelection maps the getKeepScreenTime code (1 fiveMinView, 2 tenMinView, 3 systemView, 4
 * alwaysOnView) to each button's selected, clickable and bold state. onClick writes the chosen
 * code with setKeepScreenTime, refreshes the row, and reports a mode name. Every path reads the
 * fields set in createView, so createView must run before onStatusChanged or onClick.
 */
package garremex.items;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reader.layout.ReaderActionItem;
import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import lx.ReaderBridge;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.HashMap;

/**
 * 屏保控制
 */
public class KeepScreenItem extends ReaderActionItem implements SettingStatusListener, View.OnClickListener {

    /**
     * The four choice buttons are created in createView. refreshSelection uses them without null
     * checks, so it must not run before createView.
     */
    private TextView fiveMinView;
    private TextView tenMinView;
    private TextView alwaysOnView;
    private TextView systemView;
    /**
     * Kept for applyItemStyle, which reloads the text color and background on every refresh.
     */
    private Context context;
    /**
     * The bridge passed to createView; every use casts it to DalmeRiaSettingBridge.
     */
    private ReaderBridge settingBridge;

    @Override
    public void onStatusChanged(SettingsViewStatus settingsViewStatus) {
        // Each panel status change re-reads the stored code, so the selection follows changes made
        // outside this row.
        refreshSelection();
    }

    @Override
    public View createView(final Context context, ReaderBridge settingBridge, final SettingBridgeProvider settingProvider) {
        this.context = context;
        this.settingBridge = settingBridge;
        GarreMexView view = (GarreMexView) settingProvider;

        // From here the GarreMexView holds this item, so later status changes reach
        // refreshSelection.
        view.addStatusListener(this);

        View item = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_select_item, null, false);
        LinearLayout container = item.findViewById(R.id.ll_select_container);
        TextView name = item.findViewById(R.id.tv_item_name);
        name.setText("屏保");

        fiveMinView = new TextView(context);
        fiveMinView.setText("5分");
        fiveMinView.setTextColor(context.getResources().getColor(R.color.R_CO_14));
        fiveMinView.setBackground(DensityUtils.createItemBackground(context, 15));
        fiveMinView.setGravity(Gravity.CENTER);
        fiveMinView.setOnClickListener(this);
        // Each button is 26 dp tall with a 60 dp minimum width and grows to fit its text. The
        // first has no left margin and the other three are spaced 8 dp apart.
        LinearLayout.MarginLayoutParams fullParams = new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(26));
        fiveMinView.setLayoutParams(fullParams);
        fiveMinView.setMinWidth(DensityUtils.dp2px(60));
        container.addView(fiveMinView);

        tenMinView = new TextView(context);
        tenMinView.setText("10分");
        tenMinView.setGravity(Gravity.CENTER);
        tenMinView.setTextColor(context.getResources().getColor(R.color.R_CO_14));
        tenMinView.setBackground(DensityUtils.createItemBackground(context, 15));
        tenMinView.setOnClickListener(this);
        LinearLayout.MarginLayoutParams chapterParams = new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(26));
        chapterParams.leftMargin = DensityUtils.dp2px(8);
        tenMinView.setLayoutParams(chapterParams);
        tenMinView.setMinWidth(DensityUtils.dp2px(60));
        container.addView(tenMinView);

        // Added third, so the on-screen order is fiveMinView, tenMinView, systemView,
        // alwaysOnView, matching the stored codes 1, 2, 3, 4.
        systemView = new TextView(context);
        systemView.setText("系统");
        systemView.setGravity(Gravity.CENTER);
        systemView.setTextColor(context.getResources().getColor(R.color.R_CO_14));
        systemView.setBackground(DensityUtils.createItemBackground(context, 15));
        systemView.setOnClickListener(this);
        systemView.setMinWidth(DensityUtils.dp2px(60));
        LinearLayout.MarginLayoutParams systemParams = new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(26));
        systemParams.leftMargin = DensityUtils.dp2px(8);
        systemView.setLayoutParams(systemParams);
        container.addView(systemView);

        alwaysOnView = new TextView(context);
        alwaysOnView.setText("常亮");
        alwaysOnView.setGravity(Gravity.CENTER);
        alwaysOnView.setBackground(DensityUtils.createItemBackground(context, 15));
        alwaysOnView.setTextColor(context.getResources().getColor(R.color.R_CO_14));
        alwaysOnView.setOnClickListener(this);
        alwaysOnView.setMinWidth(DensityUtils.dp2px(60));
        LinearLayout.MarginLayoutParams alwaysParams = new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(26));
        alwaysParams.leftMargin = DensityUtils.dp2px(8);
        alwaysOnView.setLayoutParams(alwaysParams);
        container.addView(alwaysOnView);

        // Applies the current bridge value before the row is returned, so the row shows the stored
        // choice from the start.
        refreshSelection();
        return item;
    }

    public void refreshSelection () {
        final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
        int screenTime = bridge.getKeepScreenTime();
        // Each check selects one button and clears it for every other code. For example, code 3
        // selects systemView and deselects the other three.
        if (screenTime == 1) {
            fiveMinView.setSelected(true);
        } else {
            fiveMinView.setSelected(false);
        }

        if (screenTime == 2) {
            tenMinView.setSelected(true);
        } else {
            tenMinView.setSelected(false);
        }

        if (screenTime == 3) {
            systemView.setSelected(true);
        } else {
            systemView.setSelected(false);
        }

        if (screenTime == 4) {
            alwaysOnView.setSelected(true);
        } else {
            alwaysOnView.setSelected(false);
        }

        // The selected button is made unclickable, so tapping the current choice does not reach
        // onClick and sends no event. The other three stay clickable.
        fiveMinView.setClickable(!(screenTime == 1));
        tenMinView.setClickable(!(screenTime == 2));
        systemView.setClickable(!(screenTime == 3));
        alwaysOnView.setClickable(!(screenTime == 4));

        // For any code outside 1 to 4, such as 0, no button is selected and all four stay
        // clickable. This branch clears fiveMinView once more.
        if (!(screenTime == 1 ||
                screenTime == 2 ||
                screenTime == 3 ||
                screenTime == 4)) {
            fiveMinView.setSelected(false);
        }


        // Runs after setSelected so applyItemStyle sees the new state. For example, with code 2
        // only tenMinView gets the bold typeface.
        applyItemStyle(fiveMinView);
        applyItemStyle(tenMinView);
        applyItemStyle(systemView);
        applyItemStyle(alwaysOnView);
    }

    /**
     * Resets the text color and background on every call, then sets bold for a selected item and
     * normal otherwise. A null item is ignored.
     */
    private void applyItemStyle(TextView item) {
        if (item == null)
            return;
        item.setTextColor(context.getResources().getColor(R.color.R_CO_14));
        item.setBackground(DensityUtils.createItemBackground(context, 15));

        if (item.isSelected()) {
            item.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            item.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onClick(View view) {
        // A view that matches none of the four branches still reaches the report below, with only
        // book_id in the map.
        HashMap<String, String> map = new HashMap<>();
        if (view == fiveMinView) {
            final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
            // The code is passed with the flag true. refreshSelection follows at once, so the row
            // updates without waiting for a status callback.
            bridge.setKeepScreenTime(1, true);
            refreshSelection();
            map.put("mode", "default");
        } else if (view == tenMinView) {
            final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
            bridge.setKeepScreenTime(2, true);
            refreshSelection();
            map.put("mode", "long");
        } else if (view == alwaysOnView){
            final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
            bridge.setKeepScreenTime(4, true);
            refreshSelection();
            map.put("mode", "forever");
        } else if (view == systemView) {
            final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
            bridge.setKeepScreenTime(3, true);
            refreshSelection();
            map.put("mode", "system");
        }

        // Reporting failures are swallowed so they cannot escape the click. The setting has
        // already changed above.
        try{
            final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
            map.put("book_id", bridge.getReadBookInfo().getBookId());
            ReadReportHelper.sendEvent("page_read_more_keep_screen_mode", map);
        }catch (Exception e){
        }
    }
}
