/*
 * Handles the banner's no-remind button. It records DO_NOT_DISTURB_BTN, cancels the auto-close
 * timer and dismisses, so onDismissed can tell this choice apart from a plain close.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;

class NoRemindClickListener implements View.OnClickListener {
    final TaskCompleteBanner banner;

    NoRemindClickListener(TaskCompleteBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        TaskCompleteBanner.DismissType dismissType = TaskCompleteBanner.DismissType.DO_NOT_DISTURB_BTN;
        TaskCompleteBanner.setDismissType(this.banner, dismissType);
        TaskCompleteBanner.cancelAndDismiss(this.banner);
    }
}
