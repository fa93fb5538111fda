/*
 * Click handler for the history view's delete button: builds and shows a confirmation dialog whose
 * positive button triggers the view's delete callback through ConfirmClickListener.
 */
package com.norveza.platform.community.quark.circle.mine;

import android.content.Context;
import android.view.View;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import listener.SafeClickListener;

/**
 * 点击清空确认
 */
class DeleteHistoryClickListener extends SafeClickListener {
    final MyHistoryCircleView historyView;
    final Context context;

    DeleteHistoryClickListener(MyHistoryCircleView historyView, Context context) {
        this.historyView = historyView;
        this.context = context;
    }

    @Override
    protected void onSafeClick(View v) {
        PlatformDialog.Builder dialog = new PlatformDialog.Builder(context);
        dialog.setTitle(R.string.circle_clear_history_dialog_title);
        dialog.setRequestCode(2202);
        // Passing this instead of the callback lets ConfirmClickListener read
        // historyView.deleteListener at confirm time, so a callback set after the dialog opens is
        // still used.
        dialog.setPositiveButton(R.string.circle_clear_history_dialog_ok, new ConfirmClickListener(this));
        dialog.setNegativeButton(R.string.circle_clear_history_dialog_cancel, new BackClickListener());

        PlatformDialog platformDialog = dialog.build();
        platformDialog.show();
    }
}
