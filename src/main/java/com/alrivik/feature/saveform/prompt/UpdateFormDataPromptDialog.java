/*
 * Builds the update prompt: a title, a rounded card showing the account name over a masked line,
 * and one update button wired to BackupStatHelper. It mirrors SaveFormDataPromptDialog but has no
 * site line and no never-save row. SaveFormController adds click and cancel listeners after
 * construction.
 */
package com.alrivik.feature.saveform.prompt;

import static util.DimenUtil.dp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import wx1.BackupStatHelper;

public class UpdateFormDataPromptDialog extends BaseDialogLayer {
    public static void onEmptyClick(View view) {

    }

    /**
     * content is shown as the account name; SaveFormController passes the prompt's user name.
     */
    public UpdateFormDataPromptDialog(@NonNull Context context, AbsWindow window, @NonNull String content) {
        super(context, window);
        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout row1 = getCurrentRow();
        row1.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.text_update_form_data_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(20));
        title.getPaint().setFakeBoldText(true);
        // With no site line here, the card's 20dp top margin alone separates the card from the
        // title.
        title.setPadding(dp(30f), dp(30f), dp(30f), 0);
        addThemedView(title, "default_maintext_gray"); // 需跟随主题
        row1.addView(title);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(20f);
        lp.leftMargin = dp(30f);
        lp.rightMargin = dp(30f);
        addRow(Gravity.CENTER_VERTICAL, lp);

        LinearLayout centerRow = getCurrentRow();
        centerRow.setOrientation(LinearLayout.VERTICAL);
        // The 14dp inner padding and 12dp radius match the save prompt's card.
        centerRow.setPadding(dp(14f), dp(14f), dp(14f), dp(14f));
        int radius = dp(12f);
        centerRow.setBackground(ResourceUtil.createRoundBackground(radius, radius, radius, radius,
                ResourceUtil.getColorWithAlpha("onpage_bg_grey", 1)));
        TextView nameTitle = new TextView(getContext());
        nameTitle.setText(content);
        nameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16));
        nameTitle.setTypeface(Typeface.DEFAULT_BOLD);
        addThemedView(nameTitle, "default_maintext_gray");

        TextView pwdTitle = new TextView(getContext());
        // A fixed masking string; this dialog is never given the stored password.
        pwdTitle.setText("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
        pwdTitle.setTypeface(Typeface.DEFAULT_BOLD);
        pwdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16));
        addThemedView(pwdTitle, "default_maintext_gray");

        centerRow.addView(nameTitle);
        centerRow.addView(pwdTitle);

        LinearLayout.LayoutParams lp1 =
                createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        // Only the top margin is raised, to 25dp, where the save prompt uses 20dp above and below
        // its button.
        lp1.topMargin = dp(25f);
        addRow(Gravity.NO_GRAVITY, null);
        addButton(ResourceUtil.getString(R.string.text_update_form_data_btn), yesButtonId, lp1);
        applyThemeColors();
        getYesButton().setOnClickListener(new BackupStatHelper());
    }

}
