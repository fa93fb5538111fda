/*
 * Positive-button handler of the clear-history dialog built by DeleteHistoryClickListener: runs
 * the history view's delete callback, if one is set, and closes the dialog.
 */
package com.norveza.platform.community.quark.circle.mine;

import android.content.DialogInterface;

import com.norveza.platform.framework.util.ClickUtils;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final DeleteHistoryClickListener owner;

    public ConfirmClickListener(DeleteHistoryClickListener deleteHistoryClickListener) {
        owner = deleteHistoryClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // When isFastClick() returns false, nothing runs and the dialog stays open.
        if (ClickUtils.isFastClick()) {
            if (owner.historyView.deleteListener != null) {
                owner.historyView.deleteListener.run();
            }
            dialogInterface.dismiss();
        }
    }
}
