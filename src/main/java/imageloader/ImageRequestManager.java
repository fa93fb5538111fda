package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import glidemodule.GlideRequest;

/**
 * The app's request manager as the dialogs and cards that cast Glide.with(...) to it use it (the
 * managers of glide/glideapp extend it, so the cast holds): a url load and a load of any model
 * (a GlideUrl with headers, a path) as a Drawable.
 */
public class ImageRequestManager extends glidemodule.GlideRequestBuilder {

    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /** Loads the image at url as a Drawable. */
    @NonNull
    public GlideRequest<Drawable> loadUrl(String url) {
        return asDrawable().loadUrl(url);
    }

    /** Loads the model (a url, a GlideUrl, a file ...) as a Drawable. */
    @NonNull
    public GlideRequest<Drawable> loadImage(Object model) {
        return load(model);
    }
}
