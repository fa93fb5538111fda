/*
 * Handles the banner's open button. It records OPEN, cancels the timer and dismisses the banner,
 * then calls onOpenClicked only if a callback is set. Without a callback, the banner still closes.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final TaskCompleteBanner banner;

    OpenClickListener(TaskCompleteBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        TaskCompleteBanner.DismissType dismissType = TaskCompleteBanner.DismissType.OPEN;
        TaskCompleteBanner.setDismissType(this.banner, dismissType);
        TaskCompleteBanner.cancelAndDismiss(this.banner);
        if (TaskCompleteBanner.getListener(this.banner) != null) {
            TaskCompleteBanner.getListener(this.banner).onOpenClicked();
        }
    }
}
