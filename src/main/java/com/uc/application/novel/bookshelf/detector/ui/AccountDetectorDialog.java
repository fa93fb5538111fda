/*
 * Shows a modal dialog listing the accounts in an AccountDetectorState. Before the dialog opens,
 * each account that has no subtitle gets a styled book-count subtitle. The list then goes to a
 * MultiAccountDetectorView, which is wrapped in a PlatformDialog whose DetectorShowListener
 * reports the exposure when it appears. The view's listener is attached after show(); it closes
 * the dialog and gives the rows the caller's dispatcher and state.
 */
package com.uc.application.novel.bookshelf.detector.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorBean;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;

public class AccountDetectorDialog {

    public static void show(Context context, AccountDetectorState state, LifecycleDispatcher lifecycleDispatcher) {
        MultiAccountDetectorView contentView = new MultiAccountDetectorView(context);

        if (state.getAccounts() != null) {
            for (AccountDetectorBean.AccountBean accountBean : state.getAccounts()) {
                // Only missing subtitles are filled, and the bean itself is changed, so a subtitle
                // set earlier, or by an earlier show, is kept as it is.
                if (accountBean.getSubTitleTips() == null) {
                    SpannableString spannableString = new SpannableString("书架书籍 " + accountBean.getBooksNum() + "本书");
                    // For 3 books the text is "书架书籍 3本书" (8 chars). Chars 0 to 5, the label and
                    // its trailing space, get CO2 with flag 18 (SPAN_INCLUSIVE_INCLUSIVE). Chars 5
                    // to 8, the count part, get CO10 with flag 17 (SPAN_INCLUSIVE_EXCLUSIVE).
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CO2)), 0, 5, 18);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CO10)), 5, spannableString.length(), 17);
                    // Style 1 is Typeface.BOLD, so only the count part is bold.
                    spannableString.setSpan(new StyleSpan(1), 5, spannableString.length(), 17);
                    accountBean.setSubTitleTips(spannableString);
                }
            }
        }
        contentView.setData(state.getAccounts());
        PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
        builder.setCustomView(contentView);
        builder.setTopMargin(0);
        builder.setBottomMargin(0);
        builder.setMessageTopMargin(0);
        builder.setDimAmount(0.8f);
        PlatformDialog dialog = builder.build();
        // Touches outside the dialog do not close it, but the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnShowListener(new DetectorShowListener(state));
        dialog.show();
        // Rows read this listener when they are created (see MultiAccountDetectorView), so it has
        // to be in place before the list builds them.
        contentView.setListener(new MultiAccountDetectorView.DetectorListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public LifecycleDispatcher getDispatcher() {
                return lifecycleDispatcher;
            }

            @Override
            public AccountDetectorState getAccountState() {
                return state;
            }
        });
    }
}
