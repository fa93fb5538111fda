/*
 * Handles the banner's close icon. It records CLOSE_BTN as the reason, then cancels the auto-close
 * timer and dismisses through TaskCompleteBanner's static helpers, so onDismissed reports
 * CLOSE_BTN.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TaskCompleteBanner banner;

    CloseClickListener(TaskCompleteBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        TaskCompleteBanner.DismissType dismissType = TaskCompleteBanner.DismissType.CLOSE_BTN;
        TaskCompleteBanner.setDismissType(this.banner, dismissType);
        TaskCompleteBanner.cancelAndDismiss(this.banner);
    }
}
