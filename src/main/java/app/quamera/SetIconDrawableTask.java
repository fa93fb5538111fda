/*
 * Runnable that sets a Glide-loaded drawable, tinted with the Icon_Black color, as an image view's
 * background; unless skipTint is set, it also applies a Text_Black color filter.
 */
package app.quamera;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.alrivik.ui.resource.ResourceUtil;

public final class SetIconDrawableTask implements Runnable {
    public final RequestListener owner;
    public final ImageView view;
    public final Drawable drawable;
    public final boolean skipTint;

    public SetIconDrawableTask(RequestListener owner, ImageView view, Drawable drawable, boolean skipTint) {
        this.owner = owner;
        this.view = view;
        this.drawable = drawable;
        this.skipTint = skipTint;
    }

    @Override
    public final void run() {
        Drawable drawable = this.drawable;
        ImageView imageView = this.view;
        // The view is changed only when both the view and the drawable are non-null, although the
        // tinted drawable is computed before that check.
        boolean canApply = imageView != null && drawable != null;
        Drawable tinted = ResourceUtil.tintDrawable(drawable, ResourceUtil.getColor("Icon_Black"));
        if (canApply) {
            imageView.setBackground(tinted);
            // skipTint leaves the view without a color filter, while the background is set either
            // way.
            if (!skipTint) {
                imageView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f));
            }
        }
    }
}
