/*
 * Wraps a PlatformDialog so it can serve as a DialogDismisser; dismiss calls the wrapped dialog's
 * dismiss directly, so the dialog given to the constructor must not be null.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import com.norveza.platform.widgets.dialog.PlatformDialog;

/**
 * {@link PlatformDialog} 适配为 {@link DialogDismisser}
 */
final class PlatformDialogDismisser implements DialogDismisser {
    final PlatformDialog dialog;

    PlatformDialogDismisser(PlatformDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void dismiss() {
        dialog.dismiss();
    }
}
