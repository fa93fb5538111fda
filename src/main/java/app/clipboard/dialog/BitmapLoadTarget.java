/*
 * Glide target that, once a bitmap loads, sizes the owning dialog's cover view to fit within a
 * limit and then shows the bitmap in it; it reaches the owner's cover view and limit through
 * static accessors on ClipboardCardDialog.
 */
package app.clipboard.dialog;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class BitmapLoadTarget extends SimpleTarget {
    final ClipboardCardDialog owner;

    BitmapLoadTarget(ClipboardCardDialog clipboardCardDialog) {
        this.owner = clipboardCardDialog;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        // The raw SimpleTarget passes an Object, so the load must produce a Bitmap or this cast
        // throws.
        Bitmap bitmap = (Bitmap) obj;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ClipboardCardDialog.getCoverView(this.owner).getLayoutParams();
        // Width and height are each capped by the same cover-height value, so an 800x300 bitmap
        // with a limit of 400 gets 400x300 params.
        layoutParams.width = Math.min(width, ClipboardCardDialog.getCoverHeight(this.owner));
        layoutParams.height = Math.min(height, ClipboardCardDialog.getCoverHeight(this.owner));
        ClipboardCardDialog.getCoverView(this.owner).setLayoutParams(layoutParams);
        ClipboardCardDialog.getCoverView(this.owner).setImageBitmap(bitmap);
    }
}
