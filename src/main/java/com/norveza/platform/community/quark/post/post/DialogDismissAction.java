/*
 * A one-argument callback that ignores its argument, dismisses the dialog it was built with, and
 * returns null.
 */
package com.norveza.platform.community.quark.post.post;

import functions.OneArgFunction;
import com.norveza.platform.widgets.dialog.PlatformDialog;

final class DialogDismissAction implements OneArgFunction {

    final PlatformDialog dialog;

    DialogDismissAction(PlatformDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object pos) {
        dialog.dismiss();
        return null;
    }
}
