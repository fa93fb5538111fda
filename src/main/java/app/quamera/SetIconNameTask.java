/*
 * Runnable that looks up a bundled icon by name, tinted with the Icon_Black color, and sets it as
 * an image view's background; MellaZoPageHelper uses it when a thumbnail fails to load. Unless
 * skipTint is set, a Text_Black color filter is applied too.
 */
package app.quamera;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.alrivik.ui.resource.ResourceUtil;

public final class SetIconNameTask implements Runnable {
    public final RequestListener owner;
    public final ImageView view;
    public final String iconName;
    public final boolean skipTint;

    public SetIconNameTask(RequestListener owner, ImageView view, String iconName, boolean skipTint) {
        this.owner = owner;
        this.view = view;
        this.iconName = iconName;
        this.skipTint = skipTint;
    }

    @Override
    public final void run() {
        ImageView imageView = this.view;
        boolean hasView = imageView != null;
        int iconColor = ResourceUtil.getColor("Icon_Black");
        // The icon is looked up even when the view is null; only the view change depends on
        // hasView.
        Drawable icon = ResourceUtil.getTintedDrawable(this.iconName, iconColor);
        if (hasView) {
            imageView.setBackground(icon);
            // skipTint leaves out the color filter, and the background is replaced either way.
            if (!skipTint) {
                imageView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f));
            }
        }
    }
}
