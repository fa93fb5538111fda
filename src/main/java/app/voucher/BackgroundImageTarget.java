/*
 * Glide target that takes the loaded top banner and sets it as the background of the dialog's top
 * image view, doing nothing when either the view or the drawable is null.
 */
package app.voucher;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class BackgroundImageTarget extends SimpleTarget {
    final VoucherReceiveDialog dialog;

    BackgroundImageTarget(VoucherReceiveDialog voucherReceiveDialog) {
        this.dialog = voucherReceiveDialog;
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onResourceReady(Object obj, Transition transition) {
        // The cast assumes the request loads a Drawable.
        Drawable drawable = (Drawable) obj;
        if (VoucherReceiveDialog.getTopImage(this.dialog) != null && drawable != null) {
            VoucherReceiveDialog.getTopImage(this.dialog).setBackground(drawable);
        }
    }
}
