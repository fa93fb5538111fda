/*
 * Builds a dialog that offers the web novel read mode, with four feature rows, a checkbox and two
 * buttons, and reports exposure and clicks through DalmeRiaReporter. The constructor inflates the
 * layout, looks up the views, registers the dialog as click listener for both buttons and then
 * applies colours through onThemeChange. A click on either button dismisses the dialog, passes the
 * checkbox state and the chosen Action to the ActionCallback if one is set, and then reports the
 * click. Each report carries the reader's book info, or null when no reader controller was given.
 */
package com.uc.application.novel.readerbusiness.opera.web.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import reader.business.ReaderBusinessController;

import novel.reader.report.DalmeRiaReporter;

import util.DimenUtil;

public class WebNovelReadModeSettingDialog extends BaseProDialog {

    /**
     * May be null; every report below checks it and sends null book info instead.
     */
    private ReaderBusinessController reader;
    private TextView titleView;
    private TextView subTitleView;

    private View adFreeRow;
    private View gestureRow;
    private View composeRow;
    private View fontSettingRow;

    private CheckBox checkBox;
    private TextView openReadModeText;
    private TextView readButton;
    private TextView backOriginalButton;

    /**
     * Set through setActionListener; while it is null, button clicks still dismiss and report but
     * notify nobody.
     */
    private ActionCallback listener;

    public WebNovelReadModeSettingDialog(Context context, ReaderBusinessController reader) {
        super(context);
        this.reader = reader;
        // Inflated without a parent and then placed in a new row from BaseProDialog, so the
        // lookups below search only this content view.
        View contentView = getLayoutInflater().inflate(R.layout.layout_web_novel_read_mode_setting_dialog, null);
        addNewRow().addView(contentView);

        titleView = contentView.findViewById(R.id.tv_title);
        subTitleView = contentView.findViewById(R.id.tv_sub_title);

        adFreeRow = contentView.findViewById(R.id.rel_feature_ad_free);
        gestureRow = contentView.findViewById(R.id.rel_feature_gesture);
        composeRow = contentView.findViewById(R.id.rel_feature_fresh_compose);
        fontSettingRow = contentView.findViewById(R.id.rel_feature_font_setting);

        checkBox = contentView.findViewById(R.id.checkbox);
        openReadModeText = contentView.findViewById(R.id.tv_open_read_mode);
        readButton = contentView.findViewById(R.id.tv_read);
        // Both buttons share the dialog's own onClick, which tells them apart by view id.
        readButton.setOnClickListener(this);
        backOriginalButton = contentView.findViewById(R.id.tv_back_original_url);
        backOriginalButton.setOnClickListener(this);

        // Must run last because it dereferences every view field assigned above; it also checks
        // the box and attaches its change listener for the first time.
        onThemeChange();
    }

    /**
     * Sends the checkbox state as switch 1 or 0; tempExit maps to the origin-web event name and
     * any other action to the read event name. For example, an unchecked box with continueRead
     * sends read_mode_dialog_read_btn_clk with switch=0.
     */
    private void statClick(boolean checked, Action action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("switch", checked ? "1" : "0");
        DalmeRiaReporter.reportReadEventWithClick(reader != null ? reader.getReadBookInfo() : null,
                action == Action.tempExit ? "read_mode_dialog_origin_web_btn_clk" : "read_mode_dialog_read_btn_clk", map);
    }

    /**
     * Static so the anonymous checkbox listener can call it with the outer dialog; it reports the
     * new state under read_mode_dialog_switch_clk.
     */
    static void statSwitchClick(WebNovelReadModeSettingDialog dialog, boolean checked) {
        HashMap<String, String> map = new HashMap<>();
        map.put("switch", checked ? "1" : "0");
        ReaderBusinessController reader = dialog.reader;
        DalmeRiaReporter.reportReadEventWithClick(reader != null ? reader.getReadBookInfo() : null,
                "read_mode_dialog_switch_clk", map);
    }

    /**
     * Fills one feature row: loads the icon by file name, sets the title in Text_Black, and gives
     * the icon background a 12dp round rect in OnPage_Bg_Grey. Each row needs views with ids
     * rel_icon, iv_icon and tv_title.
     */
    private void setupFeatureRow(View row, String title, String iconFile) {
        View bgView = row.findViewById(R.id.rel_icon);
        ImageView iconView = row.findViewById(R.id.iv_icon);
        Drawable iconToThemed = ResourceUtil.getDrawable(iconFile);
        iconView.setImageDrawable(iconToThemed);

        TextView text = row.findViewById(R.id.tv_title);
        text.setText(title);
        text.setTextColor(ResourceUtil.getColor("Text_Black"));

        int r = DimenUtil.dpToPx(12f);
        Drawable pbg = ResourceUtil.getRoundRectDrawable(r, r, r, r, ResourceUtil.getColor("OnPage_Bg_Grey"));
        bgView.setBackground(pbg);
    }

    /**
     * Base handling runs first; for the two button ids the dialog is dismissed before the listener
     * is told, and clicks on other views do nothing more here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.tv_read) {
            dismiss();
            boolean checked = checkBox.isChecked();
            if (listener != null) listener.onAction(checked, Action.continueRead);
            statClick(checked, Action.continueRead);
        } else if (vid == R.id.tv_back_original_url) {
            dismiss();
            boolean checked = checkBox.isChecked();
            if (listener != null) listener.onAction(checked, Action.tempExit);
            statClick(checked, Action.tempExit);
        }
    }

    /**
     * Reapplies all colours and drawables from ResourceUtil, picking the night or day checkbox
     * selector by ResourceUtil.isNightMode, and rebuilds the four feature rows.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        subTitleView.setTextColor(ResourceUtil.getColor("Text_Black"));

        openReadModeText.setTextColor(ResourceUtil.getColor("Text_Grey2"));

        readButton.setTextColor(ResourceUtil.getColor("White_Constant"));
        int r = DimenUtil.dpToPx(12f);
        Drawable bg = ResourceUtil.getRoundRectDrawable(r, r, r, r, ResourceUtil.getColor("Black_Constant"));
        readButton.setBackground(bg);

        backOriginalButton.setTextColor(ResourceUtil.getColor("Text_Grey1"));

        if (ResourceUtil.isNightMode()) {
            checkBox.setButtonDrawable(R.drawable.novel_common_checkbox_btn_selector_night);
        } else {
            checkBox.setButtonDrawable(R.drawable.novel_common_checkbox_btn_selector_day);
        }
        // During construction no change listener is attached yet, so this first check is not
        // reported; the listener set next reports later toggles.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebNovelReadModeSettingDialog.statSwitchClick(WebNovelReadModeSettingDialog.this, isChecked);
            }
        });

        setupFeatureRow(adFreeRow, "过滤广告", "icon_read_mode_feature_ad_free.png");
        setupFeatureRow(gestureRow, "手势翻页", "icon_read_mode_feature_gesture.png");
        setupFeatureRow(composeRow, "清爽排版", "icon_read_mode_feature_compose.png");
        setupFeatureRow(fontSettingRow, "字体设置", "icon_read_mode_feature_font_setting.png");

        // 弹窗24dp圆角
        int radius = DimenUtil.dpToPx(24f);
        // The first two corner arguments take 24dp and the last two 0; the result becomes the
        // background of the inherited root view mRoot.
        Drawable contentBg = ResourceUtil.getRoundRectDrawable(radius, radius, 0, 0, ResourceUtil.getColor("Page_Bg_White"));
        mRoot.setBackground(contentBg);
    }

    @Override
    public void show() {
        // Reports the exposure event on each show, after the base show call.
        super.show();
        DalmeRiaReporter.reportReadEventExpose(reader != null ? reader.getReadBookInfo() : null,
                "read_mode_dialog_expo", null);
    }

    /**
     * Receives the checkbox state at click time and which button was pressed.
     */
    public interface ActionCallback {
        void onAction(boolean checked, Action action);

    }
    public void setActionListener(ActionCallback l) {
        this.listener = l;
    }
    /**
     * tempExit comes from the back-to-original-URL button, continueRead from the read button.
     */
    public enum Action {tempExit, continueRead}
}
