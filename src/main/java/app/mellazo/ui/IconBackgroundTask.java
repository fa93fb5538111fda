/*
 * A Runnable that looks up a named icon resource tinted with Icon_Black and sets it as an image
 * view's background. Unless skipTint is set, it also adds a full-alpha Text_Black color filter,
 * matching the drawable variant but building the drawable from a resource name.
 */
package app.mellazo.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.alrivik.ui.resource.ResourceUtil;

public final class IconBackgroundTask implements Runnable {

    public final RequestListener owner;

    public final ImageView view;

    public final String resourceName;

    public final boolean skipTint;

    public IconBackgroundTask(final RequestListener imageLoadListener, final ImageView imageView, final String presetKey, final boolean skipTint) {
        this.owner = imageLoadListener;
        this.view = imageView;
        this.resourceName = presetKey;
        this.skipTint = skipTint;
    }

    @Override
    public final void run() {
        // The owner listener must be non-null, since it is dereferenced here first.
        owner.getClass();

        boolean modern = true;
        ImageView imageView = this.view;
        boolean hasView = imageView != null;
        int iconTintColor = ResourceUtil.getColor("Icon_Black");
        Drawable bg = ResourceUtil.getTintedDrawable(resourceName, iconTintColor);

        // Only the view is checked; the resource name goes to the lookup as given, even when it is
        // empty or unknown.
        if (!hasView) {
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
