package glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import glidemodule.GlideRequest;

/**
 * The app's request manager as the player and study screens cast it; it is the same object
 * Glide.with(...) returns, with a URL load under its short name.
 */
public class GlideRequestBuilder extends glidemodule.GlideRequestBuilder {

    public GlideRequestBuilder(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /** Loads the image at url as a Drawable. */
    @NonNull
    public GlideRequest<Drawable> loadUrl(String url) {
        return asDrawable().loadUrl(url);
    }

    /** Loads the image file as a Drawable. */
    @NonNull
    public GlideRequest<Drawable> loadFile(java.io.File file) {
        return asDrawable().loadFile(file);
    }
}
