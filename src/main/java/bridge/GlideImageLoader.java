/*
 * Implements ImageLoader with Glide. Bitmaps and plain images load into an ImageView bound to the
 * given context, and drawables load into a SimpleTarget. Each request casts the RequestManager
 * from Glide.with to the generated GlideRequests type to get typed GlideRequest builders.
 */
package bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import glidemodule.GlideRequest;
import glidemodule.GlideRequests;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

import appcontext.AppContextHolder;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadBitmap(Context context, Object uri, @Nullable RequestOptions options, @Nullable RequestListener<Bitmap> listener, ImageView imageView) {
        GlideRequest<Bitmap> bitmapTypeRequest = ((GlideRequests) Glide.with(context)).asBitmap();
        // Options are applied only when given; a null listener is handed to Glide as it is.
        if (options != null) {
            bitmapTypeRequest = bitmapTypeRequest.apply(options);
        }
        bitmapTypeRequest.load(uri).listener(listener).into(imageView);
    }

    @Override
    public void loadImage(Context context, Object uri, ImageView imageView) {
        ((GlideRequests) Glide.with(context))
                .load(uri)
                .into(imageView);
    }

    @Override
    public void loadDrawable(Context context, Object uri, @Nullable RequestOptions options,
                             @Nullable RequestListener<Drawable> listener, SimpleTarget<Drawable> target) {
        // The request is bound to AppContextHolder's context cast to Activity, not to a context
        // argument, so that context must be an Activity when this runs.
        GlideRequest<Drawable> dr = ((GlideRequests) Glide.with((Activity) AppContextHolder.getContext()))
                .load(uri);
        if (options != null) {
            dr = dr.apply(options);
        }
        // DiskCacheStrategy.NONE makes Glide neither read nor write its disk cache for this load,
        // so only the memory cache can spare a fresh fetch.
        dr.listener(listener)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }
}
