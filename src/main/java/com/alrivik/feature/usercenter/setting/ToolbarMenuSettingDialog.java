/*
 * Builds the toolbar style dialog in two modes chosen by the guide flag. Both modes show a title,
 * a preview strip of four toolbar icons and a two-column grid of styles from
 * Const.TOOLBAR_MENU_STYLES, with the style saved under setting_toolbar_menu_style highlighted. In
 * setting mode the dialog is cancelable, a tap on the grid saves that style at once, and there is
 * only a No button. In guide mode a tips row is added and the grid ignores taps. Its Yes and No
 * buttons route through GuideDialogClickListener to onGuideButtonClick, which acts only once a
 * GuideListener has been set.
 */
package com.alrivik.feature.usercenter.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import stat.BackupDevice;

import java.util.HashMap;
import java.util.Map;

import appconfig.AppConfig;
import message.MessageBus;
import util.DimenUtil;

public class ToolbarMenuSettingDialog extends BaseProDialog {
    /**
     * Set through setListener. While it is null, onGuideButtonClick does nothing.
     */
    private GuideListener listener;

    /**
     * Declares no methods. Only whether an instance is set matters, because it gates
     * onGuideButtonClick.
     */
    public interface GuideListener {
    }

    public ToolbarMenuSettingDialog(Context context, boolean guide) {
        super(context);
        // In guide mode the cancel settings are not changed here.
        if (!guide) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
        TextView titleView = new TextView(getContext());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.LEFT);
        // Guide mode uses its own title, and setting mode uses the toolbar style title.
        titleView.setText(guide ?  ResourceUtil.getString(R.string.toolbar_menu_guide_title) : ResourceUtil.getString(R.string.common_homepage_toolbar_style));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 20.0f));
        titleView.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), 0, 0);
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        addNewRow().addView(titleView);

        if (guide) {
            TextView tipsView = new TextView(getContext());
            tipsView.setGravity(Gravity.LEFT);
            tipsView.setText(ResourceUtil.getString(R.string.toolbar_menu_guide_tips));
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 14.0f));
            tipsView.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), 0);
            tipsView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

            addNewRow().addView(tipsView);
        }

        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), 0);

        LinearLayout containerIcon = new LinearLayout(getContext());
        containerIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // One params object with width 0 and weight 1 is shared by all four icons, so each gets an
        // equal share of the strip width at a height of 50dp.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(50.0f));
        p.weight = 1;

        ImageView iconChoice = new ImageView(getContext());
        iconChoice.setScaleType(ImageView.ScaleType.CENTER);
        iconChoice.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_choice.svg"));
        containerIcon.addView(iconChoice, p);

        ImageView iconMultiWindow = new ImageView(getContext());
        iconMultiWindow.setScaleType(ImageView.ScaleType.CENTER);
        iconMultiWindow.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_multiwindow1.svg"));
        containerIcon.addView(iconMultiWindow, p);

        ImageView iconBaby = new ImageView(getContext());
        iconBaby.setScaleType(ImageView.ScaleType.CENTER);
        iconBaby.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_baby.svg"));
        containerIcon.addView(iconBaby, p);

        // The fourth icon sits on a 40dp white circle: a corner radius of 20dp, half the size,
        // turns the rounded rectangle into a circle.
        FrameLayout iconPersonal = new FrameLayout(getContext());
        iconPersonal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View iconBack = new View(getContext());
        FrameLayout.LayoutParams pIcon = new FrameLayout.LayoutParams(DimenUtil.dpToPx(40.0f), DimenUtil.dpToPx(40.0f));
        pIcon.gravity = Gravity.CENTER;
        iconBack.setLayoutParams(pIcon);
        GradientDrawable iconBackBG = new GradientDrawable();
        iconBackBG.setCornerRadius(DimenUtil.dpToPx(20.0f));
        iconBackBG.setColor(ResourceUtil.getColor("default_background_white"));
        iconBack.setBackgroundDrawable(iconBackBG);
        iconPersonal.addView(iconBack);

        ImageView iconForeground = new ImageView(getContext());
        iconForeground.setScaleType(ImageView.ScaleType.CENTER);
        iconForeground.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_personal.png"));
        FrameLayout.LayoutParams pForeground = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pForeground.gravity = Gravity.CENTER;
        iconPersonal.addView(iconForeground, pForeground);

        containerIcon.addView(iconPersonal, p);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DimenUtil.dpToPx(12.0f));
        background.setColor(ResourceUtil.getColor("default_button_gray"));
        containerIcon.setBackgroundDrawable(background);

        container.addView(containerIcon);

        addNewRow().addView(container);

        // Two columns of style cards with 20dp gaps. The transparent selector hides the default
        // press highlight, leaving the item views' overlay to show the choice.
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(2);
        gridView.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), 0);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(DimenUtil.dpToPx(20.0f));
        gridView.setVerticalSpacing(DimenUtil.dpToPx(20.0f));

        ToolbarMenuSettingAdapter adapter = new ToolbarMenuSettingAdapter();
        adapter.setData(Const.TOOLBAR_MENU_STYLES);
        gridView.setAdapter(adapter);
        int selectedIndex = -1;
        // Empty string when nothing is saved. Then no card is highlighted, unless some style's
        // setting_type is itself empty.
        String savedStyle = AppConfig.getInstance().getString("setting_toolbar_menu_style", "");
        for (int i = 0; i < Const.TOOLBAR_MENU_STYLES.size(); i++) {
            // The first entry whose setting_type equals the saved value wins, and the loop stops
            // there.
            if (Const.TOOLBAR_MENU_STYLES.get(i).get("setting_type").equals(savedStyle)) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex != -1) {
            adapter.setSelectedIndex(selectedIndex);
        }
        // Only setting mode reacts to taps. In guide mode the grid is a read-only view of the
        // current choice.
        if (!guide) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, String> selectedInfo = adapter.getItem(position);
                    // The value is read again on each tap rather than reusing the constructor's
                    // value, so an earlier tap in this dialog is taken into account.
                    String savedStyle = AppConfig.getInstance().getString("setting_toolbar_menu_style", "");
                    String selectedStyle = selectedInfo.get("setting_type");
                    // Writes only when the value changes, so tapping the style that is already
                    // saved writes nothing. The highlight moves either way.
                    if (!savedStyle.equals(selectedStyle)) {
                        AppConfig.getInstance().setString("setting_toolbar_menu_style", selectedStyle);
                    }
                    adapter.setSelectedIndex(position);
                }
            });
        }

        addNewRow().addView(gridView);
        if (guide) {
            // Guide mode gets go-to-setting and cancel labels, with clicks sent to
            // GuideDialogClickListener.
            addNewRow().addYesNoButton(ResourceUtil.getString(R.string.toolbar_menu_guide_go_setting), ResourceUtil.getString(R.string.toolbar_menu_guide_cancel))
            .setOnClickListener(new GuideDialogClickListener(this));
        } else {
            // Setting mode has only a No button, since each tap is already saved.
            addNewRow().addNoButton();
        }
    }

    /**
     * Acts only when a listener has been set. Yes sends MSG_SHOW_TOOLBAR_SETTING over MessageBus
     * with a params map whose statParams entry carries src=user_center, and logs button=yes. Any
     * other button id logs button=no. Always returns false.
     */
    public static boolean onGuideButtonClick(ToolbarMenuSettingDialog dialog, ProDialog3 proDialog, int buttonId, Object object) {
        if (dialog.listener != null) {
            if (buttonId == ProDialog3.ID_BUTTON_YES) {
                Map<String, Object> params = new HashMap();
                Map<String, String> statParams = new HashMap();
                statParams.put("src", "user_center");
                params.put("statParams", statParams);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_TOOLBAR_SETTING, 0, 0, params);

                Map<String, String> stat = new HashMap();
                stat.put("button", "yes");
                StatAgent.onEvent(BackupDevice.fetcher, stat);
            } else {
                Map<String, String> stat = new HashMap();
                stat.put("button", "no");
                StatAgent.onEvent(BackupDevice.fetcher, stat);
            }
        }
        return false;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }
}
