/*
 * Forwards the share content layout's callbacks to the dialog given at construction: onDismiss
 * dismisses it and cancel cancels it.
 */
package com.alrivik.feature.clouddrive.newshare;

public final class ContentLayoutDismissListener implements CloudShareContentLayout.ShareCallback {
    final CloudShareDialog dialog;

    ContentLayoutDismissListener(CloudShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        dialog.dismiss();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }
}
