/*
 * Wraps a click listener so the wrapped action runs first and the popup is dismissed after it
 * returns, whatever the action did.
 */
package com.uc.application.novel.readerbusiness.opera.clouddrive;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final CloudDriveNovelAdviseDialog.AdvisePopupWindow popup;
    final View.OnClickListener listener;

    PopupDismissClickListener(CloudDriveNovelAdviseDialog.AdvisePopupWindow popup, View.OnClickListener listener) {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        popup.dismiss();
    }
}
