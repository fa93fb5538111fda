/*
 * Builds a two-button selector for whether reading progress is counted over the whole book or per
 * chapter, backed by the isReadingProgressChapter flag of a DalmeRiaSettingBridge. The item
 * registers itself with the GarreMexView, so onStatusChanged re-reads the flag. Each button's
 * click handler flips the flag only when it differs, calls resetSettings, then restyles the row
 * through updateStyleSelection. In every path the selected button is bold and the other normal.
 * Each click, whether or not it changes the mode, sends a progress-style event.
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
 * 阅读进度计算范围：全本 / 按章
 */
public class ReadProgressStyleItem extends ReaderActionItem implements SettingStatusListener {

    /**
     * Null until createView builds them. onStatusChanged and updateStyleSelection check for null,
     * so they can run before that.
     */
    private TextView fullBookView;
    private TextView chapterView;
    /**
     * Stored so onStatusChanged can read the flag; the click handlers use their own captured
     * reference.
     */
    private ReaderBridge settingBridge;

    @Override
    public void onStatusChanged(SettingsViewStatus settingsViewStatus) {
        // 更新当前item的状态，实现界面和数值同步
        final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
        // A value of true selects chapterView and false selects fullBookView, so exactly one of
        // the two ends up selected and bold.
        boolean isChapelProgress = bridge.isReadingProgressChapter();
        if (fullBookView != null) {
            fullBookView.setSelected(!isChapelProgress);
            if (fullBookView.isSelected()) {
                fullBookView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                fullBookView.setTypeface(Typeface.DEFAULT);
            }
        }

        if (chapterView != null) {
            chapterView.setSelected(isChapelProgress);
            if (chapterView.isSelected()) {
                chapterView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                chapterView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public View createView(final Context context, ReaderBridge settingBridge, final SettingBridgeProvider settingProvider) {
        this.settingBridge = settingBridge;
        GarreMexView view = (GarreMexView) settingProvider;

        // If a status change arrives before the buttons are built, the null checks in
        // onStatusChanged skip them.
        view.addStatusListener(this);

        View item = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_select_item, null, false);
        LinearLayout container = item.findViewById(R.id.ll_select_container);
        TextView name = item.findViewById(R.id.tv_item_name);
        name.setText("阅读进度计算范围");

        final ReaderBridge bridge = settingBridge;
        final ReaderBridge bridgeRef = bridge;
        // Read once for the initial selection. The click handlers read the bridge again rather
        // than relying on this value.
        final boolean isChapelProgress = ((DalmeRiaSettingBridge) bridgeRef).isReadingProgressChapter();

        fullBookView = new TextView(context);
        fullBookView.setTextColor(context.getResources().getColor(R.color.R_CO_14));
        fullBookView.setBackground(DensityUtils.createItemBackground(context, 15));
        fullBookView.setText("全本");
        fullBookView.setGravity(Gravity.CENTER);
        fullBookView.setSelected(!isChapelProgress);
        // Both buttons are a fixed 60 by 26 dp, and the second has an 8 dp left margin.
        LinearLayout.MarginLayoutParams fullParams = new LinearLayout.MarginLayoutParams(DensityUtils.dp2px(60), DensityUtils.dp2px(26));
        fullBookView.setLayoutParams(fullParams);
        container.addView(fullBookView);
        fullBookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) bridgeRef;
                // Only a real change writes and resets; tapping the button that is already
                // selected goes straight to the report. For example, with chapter mode on, this
                // sets it false, resets, and selects fullBookView.
                if (bridge.isReadingProgressChapter()) {
                    bridge.setReadingProgressIsChapter(false);
                    // Called after the flag is written, so it runs with the new mode already
                    // stored.
                    bridge.resetSettings();
                    // The row is restyled directly rather than waiting for onStatusChanged.
                    updateStyleSelection(false);
                }
                // Sent whether or not the mode changed; exceptions while building or sending the
                // event are ignored.
                try{
                    HashMap<String, String> map = new HashMap<>();
                    map.put("style", "book");
                    map.put("book_id", bridge.getReadBookInfo().getBookId());
                    ReadReportHelper.sendEvent("page_read_more_progress_style", map);
                }catch (Exception e){
                }
            }
        });

        chapterView = new TextView(context);
        chapterView.setBackground(DensityUtils.createItemBackground(context, 15));
        chapterView.setText("按章");
        chapterView.setGravity(Gravity.CENTER);
        chapterView.setTextColor(context.getResources().getColor(R.color.R_CO_14));
        chapterView.setSelected(isChapelProgress);
        LinearLayout.MarginLayoutParams chapterParams = new LinearLayout.MarginLayoutParams(DensityUtils.dp2px(60), DensityUtils.dp2px(26));
        chapterParams.leftMargin = DensityUtils.dp2px(8);
        chapterView.setLayoutParams(chapterParams);
        container.addView(chapterView);
        chapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) bridgeRef;
                // Mirrors the full-book handler: only a switch from book to chapter writes the
                // flag, resets and restyles.
                if (!bridge.isReadingProgressChapter()) {
                    bridge.setReadingProgressIsChapter(true);
                    bridge.resetSettings();

                    updateStyleSelection(true);
                }
                try{
                    HashMap<String, String> map = new HashMap<>();
                    map.put("style", "chapter");
                    map.put("book_id", bridge.getReadBookInfo().getBookId());
                    ReadReportHelper.sendEvent("page_read_more_progress_style", map);
                }catch (Exception e){
                }
            }
        });

        // Makes the initially selected button bold, the same rule that updateStyleSelection and
        // onStatusChanged apply later.
        if (fullBookView != null) {
            if (fullBookView.isSelected()) {
                fullBookView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                fullBookView.setTypeface(Typeface.DEFAULT);
            }
        }

        if (chapterView != null) {
            if (chapterView.isSelected())
                chapterView.setTypeface(Typeface.DEFAULT_BOLD);
            else
                chapterView.setTypeface(Typeface.DEFAULT);
        }

        return item;
    }

    /**
     * Selects and bolds chapterView when isChapter is true and fullBookView otherwise, without
     * touching the bridge, so callers write the flag first.
     */
    public void updateStyleSelection(boolean isChapter) {

        if (fullBookView != null) {
            fullBookView.setSelected(!isChapter);
            if (fullBookView.isSelected()) {
                fullBookView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                fullBookView.setTypeface(Typeface.DEFAULT);
            }
        }

        if (chapterView != null) {
            chapterView.setSelected(isChapter);
            if (chapterView.isSelected()) {
                chapterView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                chapterView.setTypeface(Typeface.DEFAULT);
            }
        }
    }
}
