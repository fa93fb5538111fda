/*
 * Hands every dialog dismiss event to a static callback on
 * AIStudioPublishWindow$handleGotoIdeaPage$1, passing the dismissed dialog interface unchanged.
 */
package com.talvovex.publish;

import android.content.DialogInterface;

public final class GotoIdeaPageDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        AIStudioPublishWindow$handleGotoIdeaPage$1.onDialogDismiss(dialogInterface);
    }
}
