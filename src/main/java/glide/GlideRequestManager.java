package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's request manager as the comic and cloud-share screens cast it; it is the same object
 * Glide.with(...) returns.
 */
public class GlideRequestManager extends GlideRequestBuilder {

    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /** Loads the drawable resource (an app icon or placeholder) as a Drawable. */
    @NonNull
    public glidemodule.GlideRequest<android.graphics.drawable.Drawable> loadResource(@androidx.annotation.DrawableRes int resId) {
        return load((Object) Integer.valueOf(resId));
    }

    /** Loads the image file at the local path as a Drawable. */
    @NonNull
    public glidemodule.GlideRequest<android.graphics.drawable.Drawable> loadPath(String path) {
        return load((Object) path);
    }
}
