/*
 * Shows the long-picture share dialog for a prepared bitmap, run as the task LongPicJoinTask posts
 * once its join succeeds.
 */
package app.share3;

import android.content.Context;
import android.graphics.Bitmap;

import com.alrivik.feature.share.LongLorraFenDialog2;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.ui.toast.ToastManager;

import appcontext.AppContextHolder;

public final class LongLorraFenTask implements Runnable {
    public final ShareWebLongPicData data;
    public final Bitmap bitmap;

    public LongLorraFenTask(ShareWebLongPicData data, Bitmap bitmap) {
        this.data = data;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Dismissed before the null check, so a pending toast is cleared even when no dialog
        // follows.
        ToastManager.getInstance().dismiss();
        ShareWebLongPicData data = this.data;
        if (data == null || this.bitmap == null) {
            return;
        }
        // The dialog is built with the context from AppContextHolder, not one passed in.
        Context context = AppContextHolder.getContext();
        Bitmap bitmap = this.bitmap;
        // The universal dialog is used only when it is enabled and panelStyle is 1; otherwise
        // LongLorraFenDialog is shown.
        if (ShareHelper.isUniversalDialogEnabled() && data.panelStyle == 1) {
            new LongLorraFenDialog2(context, bitmap, data).show();
        } else {
            new LongLorraFenDialog(context, bitmap, data).show();
        }
    }
}
