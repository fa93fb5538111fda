/*
 * Builds the save prompt as stacked dialog rows: a title and a site line, a rounded card with the
 * account name above a masked line, a save button, and a tappable never-save row. The constructor
 * lays everything out. A tap on the never-save row does nothing until
 * setOnNeverSaveFormClickListener has been called. The yes button is wired here to
 * SaveFormDialogClickListener, and SaveFormController adds click, cancel and never-save listeners
 * after construction.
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

import app.telvonex.BookInfoTask;

import tx1.BookCaptureProcessor;

import wx1.BaseSaveFormPromptHandler;
import wx1.ClickThrottle;
import wx1.NeverSaveAction;
import wx1.SaveFormDialogClickListener;

import xx1.SaveFormPromptData;

public class SaveFormDataPromptDialog extends BaseDialogLayer {
    /**
     * 点击完全不保存触发
     */
    public interface OnNeverSaveFormClickListener {

    }

    public static void onEmptyClick(View view) {

    }

    /**
     * This is expected to be a ClickThrottle, because the never-save click casts it to read the
     * handler and the prompt data.
     */
    private OnNeverSaveFormClickListener neverSaveListener;

    /**
     * content is shown as the account name and host as the site line; SaveFormController passes
     * the user name and a scheme-plus-host string.
     */
    public SaveFormDataPromptDialog(@NonNull Context context, AbsWindow window, @NonNull String content,
                                    @NonNull String host) {
        super(context, window);
        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout row1 = getCurrentRow();
        row1.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.text_save_form_data_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(20));
        title.getPaint().setFakeBoldText(true);
        // The title has 30dp padding on top and on the sides and none below, so the site line sits
        // just 2dp under it.
        title.setPadding(dp(30f), dp(30f), dp(30f), 0);
        addThemedView(title, "default_maintext_gray"); // 需跟随主题
        row1.addView(title);

        TextView urlTitle = new TextView(getContext());
        urlTitle.setText(host);
        urlTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(12));
        urlTitle.setPadding(dp(30f), dp(2f), dp(30f), 0);
        addThemedView(urlTitle, "text_grey2"); // 需跟随主题
        row1.addView(urlTitle);

        // The card row gets 20dp above it and 30dp on each side, which lines it up with the title
        // text.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(20f);
        lp.leftMargin = dp(30f);
        lp.rightMargin = dp(30f);
        addRow(Gravity.CENTER_VERTICAL, lp);

        LinearLayout centerRow = getCurrentRow();
        centerRow.setOrientation(LinearLayout.VERTICAL);
        centerRow.setPadding(dp(14f), dp(14f), dp(14f), dp(14f));
        int radius = dp(12f);
        // The card has the same 12dp radius on all four corners and is filled with the themed
        // onpage_bg_grey colour.
        centerRow.setBackground(ResourceUtil.createRoundBackground(radius, radius, radius, radius,
                ResourceUtil.getColorWithAlpha("onpage_bg_grey", 1)));
        TextView nameTitle = new TextView(getContext());
        nameTitle.setText(content);
        nameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16));
        nameTitle.setTypeface(Typeface.DEFAULT_BOLD);
        addThemedView(nameTitle, "default_maintext_gray");

        TextView pwdTitle = new TextView(getContext());
        // A fixed masking string, not a stored password; the dialog is never given one.
        pwdTitle.setText("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
        pwdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16));
        pwdTitle.setTypeface(Typeface.DEFAULT_BOLD);
        addThemedView(pwdTitle, "default_maintext_gray");

        centerRow.addView(nameTitle);
        centerRow.addView(pwdTitle);

        // Button margins come from the base dialog on both sides, and 20dp is added above and
        // below to separate the button from the card and the never-save row.
        LinearLayout.LayoutParams lp1 =
                createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        lp1.topMargin = dp(20f);
        lp1.bottomMargin = dp(20f);
        addRow(Gravity.NO_GRAVITY, null);
        addButton(ResourceUtil.getString(R.string.text_save_form_data_btn), yesButtonId, lp1);
        applyThemeColors();

        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout row2 = getCurrentRow();
        row2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView neverTitle = new TextView(getContext());
        neverTitle.setText(ResourceUtil.getString(R.string.text_never_save_form_data_btn));
        neverTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(14));
        neverTitle.getPaint().setFakeBoldText(true);
        neverTitle.setGravity(Gravity.CENTER);
        // There is no top padding because the button above already has a 20dp bottom margin; the
        // 30dp below closes the dialog.
        neverTitle.setPadding(dp(30f), dp(0f), dp(30f), dp(30f));
        addThemedView(neverTitle, "default_maintext_gray");
        row2.addView(neverTitle, lp2);
        // The listener is set on the whole row, not just the text, so a tap anywhere across the
        // row counts.
        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (neverSaveListener != null) {
                    // 监听器即 ClickThrottle，取出其中的 handler 与表单数据处理“完全不保存”
                    ClickThrottle neverSaveClick = (ClickThrottle) neverSaveListener;
                    BaseSaveFormPromptHandler handler = neverSaveClick.handler;
                    SaveFormPromptData data;
                    // The same prompt data feeds both the NeverSaveAction and the report, so the
                    // reported URL is the full page URL from the prompt.
                    handler.handle(new NeverSaveAction(data = neverSaveClick.data));
                    BookCaptureProcessor.reportNeverSave(BookInfoTask.getBookInfo(), data.getUrl());
                    dismissWithNotify(false);
                }
            }
        });
        getYesButton().setOnClickListener(new SaveFormDialogClickListener());
    }

    public void setOnNeverSaveFormClickListener(OnNeverSaveFormClickListener listener) {
        this.neverSaveListener = listener;
    }
}
