/*
 * Closes the held share dialog once the content layout's ShareCallback reports that it has
 * finished.
 */
package com.alrivik.feature.clouddrive.newshare;

public final class ContentLayoutCloseListener implements CloudShareContentLayout.ShareCallback {

    final CloudShareDialog dialog;

    ContentLayoutCloseListener(CloudShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinished() {
        dialog.dismiss();
    }
}
