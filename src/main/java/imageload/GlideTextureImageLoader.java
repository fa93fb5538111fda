package imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.texture.image.ImageLoader;
import glidemodule.GlideRequest;
import glidemodule.GlideRequestBuilder;

/**
 * The texture image loader on Glide: each load goes into a {@link BitmapTarget} kept under the
 * position it was asked for, so that {@link #release} can stop it and free its bitmap.
 */
public class GlideTextureImageLoader implements ImageLoader {

    private final Map<Integer, BitmapTarget> targets = new ConcurrentHashMap<>();

    /** Loads the url, sending the headers along, scaled to width x height when both are set. */
    public void loadUrl(String url, int width, int height, ImageCallback callback, Context context,
                        Map<String, String> headers, int position) {
        if (TextUtils.isEmpty(url) || context == null) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }
        Object model = url;
        if (headers != null && !headers.isEmpty()) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            model = new GlideUrl(url, builder.build());
        }
        GlideRequest<Bitmap> request = ((GlideRequestBuilder) Glide.with(context)).asBitmapRequest()
                .load(model).withDefaultOptions();
        if (width > 0 && height > 0) {
            request = request.resize(width, height);
        }
        request.into(new BitmapTarget(callback, url, position));
    }

    /** Stops the load of the position and lets Glide take its bitmap back. */
    public void release(int id) {
        BitmapTarget target = targets.remove(id);
        if (target != null) {
            target.clearRequest();
        }
    }

    /**
     * Hands the loaded bitmap to the callback (null when the load failed). A new target for a
     * position replaces and stops the one before it.
     */
    public class BitmapTarget extends CustomTarget<Bitmap> {
        private final ImageCallback callback;
        private final String path;
        private final int position;

        public BitmapTarget(ImageCallback callback, String path, int position) {
            this.callback = callback;
            this.path = path;
            this.position = position;
            BitmapTarget previous = targets.put(position, this);
            if (previous != null && previous != this) {
                previous.clearRequest();
            }
        }

        public String getPath() {
            return path;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (callback != null) {
                callback.onBitmapLoaded(resource);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            targets.remove(position, this);
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            targets.remove(position, this);
        }

        void clearRequest() {
            Request request = getRequest();
            if (request != null) {
                request.clear();
            }
        }
    }
}
