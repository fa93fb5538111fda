/*
 * Callback that asks the owning share link dialog to update its conversation list only when the
 * Boolean result is true. A false result leaves the dialog untouched.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;

public final class RefreshOnSelectCallback implements functional.Callback2 {
    public final ShareGenUrlDialog owner;

    public RefreshOnSelectCallback(ShareGenUrlDialog shareGenUrlDialog) {
        this.owner = shareGenUrlDialog;
    }

    @Override
    public final Object invoke(Object obj) {
        Boolean bool = (Boolean) obj;
        ShareGenUrlDialog shareGenUrlDialog = this.owner;
        // booleanValue() throws NullPointerException if the callback is invoked with null.
        if (bool.booleanValue()) {
            ShareGenUrlDialog.updateConversationList(shareGenUrlDialog);
        }
        return Unit.INSTANCE;
    }
}
