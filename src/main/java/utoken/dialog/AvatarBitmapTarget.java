/*
 * Glide bitmap target for the cover of a CoverInfoDialog: once the bitmap has loaded, it resizes
 * the dialog's cover view to fit the bitmap within a cap and then shows it.
 */
package utoken.dialog;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class AvatarBitmapTarget extends SimpleTarget {

    final CoverInfoDialog owner;

    AvatarBitmapTarget(CoverInfoDialog dialog) {
        super();
        this.owner = dialog;
    }

    @Override
    public void onResourceReady(Object userData, Transition transition) {
        Bitmap bitmap = (Bitmap) userData;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        CoverInfoDialog dialog = this.owner;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) CoverInfoDialog.getCoverView(dialog).getLayoutParams();
        // Each side becomes the bitmap's size capped at the dialog's 100dp cover width; at 3x
        // density a 450x300px bitmap gives a 300x300px view, while a 120x90px bitmap keeps
        // 120x90px.
        params.width = Math.min(bitmapWidth, CoverInfoDialog.getCoverWidth(dialog));
        params.height = Math.min(bitmapHeight, CoverInfoDialog.getCoverWidth(dialog));
        CoverInfoDialog.getCoverView(dialog).setLayoutParams(params);
        CoverInfoDialog.getCoverView(dialog).setImageBitmap(bitmap);
    }
}
