/*
 * Passes the clicked dialog and button index straight to BasePublishPage.dismissDialog, adding no
 * handling of its own.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import android.content.DialogInterface;

public final class PublishDialogClickListener2 implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        BasePublishPage.dismissDialog(dialogInterface, which);
    }
}
