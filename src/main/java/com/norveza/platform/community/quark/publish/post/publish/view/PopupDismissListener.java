/*
 * Tells the toolbar's UI callback that a dialog was dismissed.
 */
package com.norveza.platform.community.quark.publish.post.publish.view;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {

    final ToolbarView toolbar;

    PopupDismissListener(ToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no callback set, the dismissal is ignored.
        if (toolbar.uiCallback != null) {
            toolbar.uiCallback.onDialogDismissed();
        }
    }
}
