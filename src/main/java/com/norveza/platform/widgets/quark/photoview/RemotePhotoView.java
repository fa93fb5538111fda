package com.norveza.platform.widgets.quark.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import callback.BiCallback;
import kotlin.Unit;

/**
 * One gallery page: a {@link PhotoView} that loads a full image from an url, showing the
 * thumbnail first and a spinner until the full image arrives (unless showLoading is off). Both
 * urls are cached under their url without auth_key query parameters, see {@link UrlCacheKey}.
 */
public class RemotePhotoView extends FrameLayout {

    private final PhotoView photoView;
    private final ProgressBar loadingView;
    private boolean showLoading = true;
    @Nullable
    private BiCallback<PhotoView, Drawable, Unit> onImageLoad;

    public RemotePhotoView(Context context) {
        this(context, null);
    }

    public RemotePhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        photoView = new PhotoView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @NonNull
    public PhotoView getPhotoView() {
        return photoView;
    }

    public boolean getShowLoading() {
        return showLoading;
    }

    /** Whether the spinner shows while the full image loads; turning it off hides it at once. */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        if (!showLoading) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Called after each full-image load with the photo view and the drawable, or null when the
     * load failed. It runs once the drawable is on the view.
     */
    public void setOnImageLoad(@Nullable BiCallback<PhotoView, Drawable, Unit> callback) {
        this.onImageLoad = callback;
    }

    /**
     * Loads url (falling back to thumbnailUrl when empty), with the thumbnail shown meanwhile.
     * Both empty clears the image.
     */
    public void bind(@Nullable String thumbnailUrl, @Nullable String url) {
        String fullUrl = TextUtils.isEmpty(url) ? thumbnailUrl : url;
        if (TextUtils.isEmpty(fullUrl)) {
            Glide.with(this).clear(photoView);
            photoView.setImageDrawable(null);
            loadingView.setVisibility(GONE);
            return;
        }
        loadingView.setVisibility(showLoading ? VISIBLE : GONE);
        RequestBuilder<Drawable> request = Glide.with(this)
                .load(fullUrl)
                .signature(new UrlCacheKey(fullUrl))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                @NonNull Target<Drawable> target, boolean isFirstResource) {
                        loadingView.setVisibility(GONE);
                        dispatchLoaded(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                                   Target<Drawable> target, @NonNull DataSource dataSource,
                                                   boolean isFirstResource) {
                        loadingView.setVisibility(GONE);
                        dispatchLoaded(resource);
                        return false;
                    }
                });
        if (!TextUtils.isEmpty(thumbnailUrl) && !TextUtils.equals(thumbnailUrl, fullUrl)) {
            request = request.thumbnail(Glide.with(this).load(thumbnailUrl).signature(new UrlCacheKey(thumbnailUrl)));
        }
        request.into(photoView);
    }

    private void dispatchLoaded(@Nullable Drawable drawable) {
        BiCallback<PhotoView, Drawable, Unit> callback = onImageLoad;
        if (callback != null) {
            // Posted so that the callback sees the drawable already set on the view.
            photoView.post(() -> callback.invoke(photoView, drawable));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            loadingView.setVisibility(GONE);
        }
    }
}
