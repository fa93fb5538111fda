package glidemodule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * The app's typed Glide request (what Glide's annotation processor generates as GlideRequest):
 * a {@link RequestBuilder} whose option calls keep this type, plus the short forms the app's
 * loaders use.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /** Loads the image from encoded bytes. */
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> loadBytes(byte[] bytes) {
        return (GlideRequest<TranscodeType>) super.load(bytes);
    }

    /** Loads the image from a local file. */
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> loadFile(File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /** Loads the image from a URL. */
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> loadUrl(String url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /**
     * Uses Glide's default caching: the decoded and the source data are cached as Glide sees fit
     * for the source.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> withDefaultOptions() {
        return (GlideRequest<TranscodeType>) diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /** Decodes the image at width x height pixels. */
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> resize(int width, int height) {
        return (GlideRequest<TranscodeType>) override(width, height);
    }

    /** Whether the decoded image skips the memory cache. */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    /** The listener hears this request's result (replacing any set before). */
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> withListener(RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) listener(listener);
    }
}
