/*
 * A Runnable that applies an already loaded drawable to an image view. The drawable is tinted with
 * the Icon_Black color and set as the view's background; unless skipTint is set, a Text_Black
 * color filter at full alpha is then applied to the view.
 */
package app.mellazo.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.alrivik.ui.resource.ResourceUtil;

public final class DrawableBackgroundTask implements Runnable {

    public final RequestListener owner;

    public final ImageView view;

    public final Drawable drawable;

    public final boolean skipTint;

    public DrawableBackgroundTask(final RequestListener imageLoadListener, final ImageView imageView, final Drawable resource, final boolean skipTint) {
        this.owner = imageLoadListener;
        this.view = imageView;
        this.drawable = resource;
        this.skipTint = skipTint;
    }

    @Override
    public final void run() {
        // The owner listener must be non-null, since run dereferences it before doing anything
        // else.
        owner.getClass();

        boolean modern = true;
        ImageView imageView = this.view;
        boolean hasViewAndDrawable = (imageView != null) && (drawable != null);
        Drawable bg = ResourceUtil.tintDrawable(drawable, ResourceUtil.getColor("Icon_Black"));

        // Both the view and the drawable must be present; otherwise the tinted result is discarded
        // and the view is left untouched.
        if (!hasViewAndDrawable) {
            modern = false;
        }
        if (modern) {
            ImageView targetView = this.view;
            targetView.setBackground(bg);
            boolean noTint = this.skipTint;
            if (!noTint) {
                targetView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f));
            }
        }
    }
}
