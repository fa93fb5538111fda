/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked.
 */
package com.norveza.platform.community.quark.post.footprint;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds no state, so this one shared instance can serve any number of dialogs.
     */
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DismissClickListener() {}
}
