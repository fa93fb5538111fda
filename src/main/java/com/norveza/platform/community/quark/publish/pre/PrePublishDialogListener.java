/*
 * Ties the pre-publish view's UI listener to its dialog; PrePublishManager passes the dialog in
 * after showing it.
 */
package com.norveza.platform.community.quark.publish.pre;

import publish.PublishPostPreUIListener;

import com.norveza.platform.widgets.dialog.PlatformDialog;

final class PrePublishDialogListener implements PublishPostPreUIListener {
    final PlatformDialog dialog;

    PrePublishDialogListener(PlatformDialog dialog) {
        this.dialog = dialog;
    }
}
