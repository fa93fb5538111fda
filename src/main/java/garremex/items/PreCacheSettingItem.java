/*
 * Builds the settings-panel row that picks how many chapters to pre-cache, shown as a line of text
 * options built from the bridge's option array. The item itself is both the status listener and
 * the click handler. createView stores the context and bridge in fields, rebuilds the option views
 * and registers this item on the settings view, and refreshSelection marks the option whose value
 * equals the bridge's stored count. A click writes the chosen count to the bridge, may show a hint
 * toast, refreshes the highlight and reports the click. createView must run before
 * refreshSelection or onClick, since both read fields that it sets.
 */
package garremex.items;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.reader.layout.ReaderActionItem;
import app.service.api.AdService;
import lx.ReaderBridge;
import locator.ServiceLocator;
import com.norveza.platform.framework.util.DensityUtils;

public class PreCacheSettingItem extends ReaderActionItem implements SettingStatusListener, View.OnClickListener {

    /**
     * Option views are kept in the same order as cacheOptions, so a view's position and its
     * Integer tag are both indexes into that array.
     */
    private List<TextView> optionViews = new ArrayList<>();
    private ReaderBridge settingBridge;
    private Context hostContext;
    private int[] cacheOptions;
    /**
     * Index of the option last known to be selected, used to tell whether a click moves to a
     * higher index. It is 0 until refreshSelection runs.
     */
    private int lastSelectedIndex = 0;

    @Override
    public void onStatusChanged(SettingsViewStatus status) {
        refreshSelection();
    }

    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider view) {
        this.hostContext = context;
        this.settingBridge = readerBridge;
        // Cleared so a repeated createView does not keep views from an earlier row, whose
        // positions would no longer match the new option array.
        optionViews.clear();

        GarreMexView settingView = (GarreMexView) view;
        // Removing before adding keeps this item registered only once on the view, even when
        // createView runs again.
        settingView.removeStatusListener(this);
        settingView.addStatusListener(this);

        View root = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_select_item, null, false);
        LinearLayout llOptionContainer = (LinearLayout) root.findViewById(R.id.ll_select_container);
        TextView titleView = (TextView) root.findViewById(R.id.tv_item_name);
        titleView.setText("预缓存");

        // The options are fetched from the bridge on each build. Their order sets both the
        // on-screen order and the indexes stored in the tags.
        cacheOptions = ((DalmeRiaSettingBridge) settingBridge).getPreCacheOptions();
        for (int i = 0; i < cacheOptions.length; i++) {
            int num = cacheOptions[i];
            String label = num + "章";
            // Only options after the first get an 8dp left margin, so the row starts flush with
            // the container.
            boolean needMargin = i > 0;

            TextView label_text = new TextView(context);
            label_text.setText(label);
            label_text.setTextColor(context.getResources().getColor(R.color.R_CO_14));
            label_text.setBackground(DensityUtils.createItemBackground(context, 15));
            label_text.setGravity(Gravity.CENTER);
            label_text.setOnClickListener(this);

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(26));
            if (needMargin) {
                layoutParams.leftMargin = DensityUtils.dpToPx(8);
            }
            label_text.setLayoutParams(layoutParams);
            label_text.setMinWidth(DensityUtils.dpToPx(60));
            // The tag holds the option index, which onClick reads back to look up the count.
            label_text.setTag(i);
            optionViews.add(label_text);
            llOptionContainer.addView(label_text);
        }

        refreshSelection();
        return root;
    }

    public void refreshSelection() {
        // The highlight falls back to index 0 when the stored count is not among the options. For
        // example, with options {3, 5, 10} and a stored 7, the loop finds no match and the 3
        // option is highlighted.
        int currentValue = ((DalmeRiaSettingBridge)settingBridge).getWebNovelPreloadCount();

        int selectedIndex = 0;
        for (int i = 0; i < cacheOptions.length; i++) {
            if (cacheOptions[i] == currentValue) {
                selectedIndex = i;
                break;
            }
        }
        // remember the stored selection so the traffic hint only shows when the count goes up
        lastSelectedIndex = selectedIndex;
        // Every option is reset to the same colour and background. Only the selected one is then
        // marked selected, bolded and made unclickable, so tapping the current choice does
        // nothing.
        for (int i = 0; i < optionViews.size(); i++) {
            TextView tv = optionViews.get(i);
            tv.setTextColor(hostContext.getResources().getColor(R.color.R_CO_14));
            tv.setBackground(DensityUtils.createItemBackground(hostContext, 15));
            tv.setSelected(i == selectedIndex);
            tv.setClickable(i != selectedIndex);

            if (tv.isSelected()) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }else {
                tv.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof TextView)) {
            return;
        }

        if (!(v.getTag() instanceof Integer)) {
            return;
        }

        // The hint compares indexes, not counts, so it tracks a larger chapter count only when
        // cacheOptions is in ascending order. For example, moving from index 0 to 2 shows the
        // toast, while moving from 2 to 1 does not.
        int currentIndex = (Integer) v.getTag();
        int cacheNum = cacheOptions[currentIndex];
        if (currentIndex > lastSelectedIndex) {
            AdService adService = ServiceLocator.get(AdService.class);
            adService.showToast("调大章数会加大流量消费");
        }

        ((DalmeRiaSettingBridge)settingBridge).setWebNovelPreloadCount(cacheNum);
        // refreshSelection reads the count back from the bridge, so the highlight reflects what
        // was stored. It also sets lastSelectedIndex, which the next line sets to the clicked
        // index.
        refreshSelection();
        lastSelectedIndex = currentIndex;
        // Reporting errors are caught here so they cannot interrupt the click once the setting has
        // been stored.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("pre_cache_num", String.valueOf(cacheNum));
            ReadReportHelper.addSpmParams(params, "more_pre_cache_setting", "clk");
            ReadReportHelper.reportEventWithBook("more_pre_cache_setting_clk", ((DalmeRiaSettingBridge)settingBridge).getReadBookInfo(), params);
        } catch (Exception ignored) {
        }
    }
}
