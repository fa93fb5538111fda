/*
 * Glide request listener that runs a caller-supplied callback once an image has loaded. On success
 * it posts the callback to the target ImageView through InvokeRunnable, so the callback runs on
 * the UI thread after this listener returns. On success and on failure it returns false, which
 * leaves Glide's normal handling in place.
 */
package app.clouddrive3;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GlideImageListener implements RequestListener<Drawable> {

    final ImageView imageView;
    final Function0<Unit> onLoaded;

    GlideImageListener(
            ImageView imageView,
            Function0<Unit> onLoaded) {
        this.imageView = imageView;
        this.onLoaded = onLoaded;
    }

    @Override
    public boolean onLoadFailed(
            GlideException e,
            Object model,
            Target<Drawable> target,
            boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(
            Drawable resource,
            Object model,
            Target<Drawable> target,
            DataSource dataSource,
            boolean isFirstResource) {
        // Posting defers the callback until after Glide has finished delivering the drawable, and
        // puts the call on the view's UI thread.
        imageView.post(new InvokeRunnable(onLoaded));
        
        // Returning false lets Glide go on to set the drawable on its target as usual.
        return false;
    }
}
