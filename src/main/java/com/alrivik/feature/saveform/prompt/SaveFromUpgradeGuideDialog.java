/*
 * Builds a one-button guide dialog: a title and subtitle, a rounded card holding a full-width
 * illustration, and a confirm button whose clicks go to CancelDialogListener. Everything is laid
 * out in the constructor.
 */
package com.alrivik.feature.saveform.prompt;

import static util.DimenUtil.dp;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import appenv.ScreenInfo;

import wx1.CancelDialogListener;

public class SaveFromUpgradeGuideDialog extends BaseDialogLayer {
    public static void onEmptyClick(View view) {

    }

    public SaveFromUpgradeGuideDialog(@NonNull Context context, AbsWindow window) {
        super(context, window);
        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout row1 = getCurrentRow();
        row1.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.text_save_form_upgrade_guide_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(20));
        title.getPaint().setFakeBoldText(true);
        // The title has no bottom padding, so the subtitle's 10dp top padding sets the gap between
        // them.
        title.setPadding(dp(30f), dp(30f), dp(30f), 0);
        addThemedView(title, "default_maintext_gray"); // 需跟随主题
        row1.addView(title);

        TextView subTitle = new TextView(getContext());
        subTitle.setText(ResourceUtil.getString(R.string.text_save_form_upgrade_guide_subtitle));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(14));
        subTitle.setPadding(dp(30f), dp(10f), dp(30f), 0);
        addThemedView(subTitle, "default_maintext_gray");
        row1.addView(subTitle);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(20f);
        lp.leftMargin = dp(30f);
        lp.rightMargin = dp(30f);
        // The card row is inset 30dp on each side with 20dp above, matching the prompt dialogs.
        addRow(Gravity.CENTER_VERTICAL, lp);

        LinearLayout centerRow = getCurrentRow();
        // Unlike the prompt dialogs, this card has no inner padding, so the image spans the card's
        // full width.
        centerRow.setOrientation(LinearLayout.VERTICAL);
        int radius = dp(12f);
        centerRow.setBackground(ResourceUtil.createRoundBackground(radius, radius, radius, radius,
                ResourceUtil.getColorWithAlpha("button_grey", 1)));

        ImageView imageView = new ImageView(getContext());
        // The image height is 0.6 of the screen width minus two 30dp margins. For example, with a
        // 1080 px screen width and dp(30f) giving 90 px, the height is (1080 − 180) × 0.6 = 540
        // px.
        LinearLayout.LayoutParams ivLp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((ScreenInfo.displayMetrics.widthPixels - dp(30f) * 2) * 0.6));
        imageView.setImageDrawable(ResourceUtil.getDrawable("save_form_upgrade_guide.png"));
        // FIT_XY stretches the drawable to exactly that box, so its own proportions are not kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        centerRow.addView(imageView, ivLp);

        LinearLayout.LayoutParams lp1 =
                createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        // Only a top margin is added; unlike the save prompt, there is no row beneath the button.
        lp1.topMargin = dp(20f);
        addRow(Gravity.NO_GRAVITY, null);
        addButton(ResourceUtil.getString(R.string.text_save_form_upgrade_guide_btn), yesButtonId, lp1);
        applyThemeColors();
        getYesButton().setOnClickListener(new CancelDialogListener());
    }

}
