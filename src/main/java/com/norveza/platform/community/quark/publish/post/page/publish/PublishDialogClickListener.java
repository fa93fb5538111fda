/*
 * Forwards a dialog button click, with the dialog and button index, to
 * BasePublishPage.dismissNonCompliantDialog wherever an OnClickListener is needed.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import android.content.DialogInterface;

public final class PublishDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BasePublishPage.dismissNonCompliantDialog(dialogInterface, i);
    }
}
