package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import glidemodule.GlideRequest;

/**
 * The app's request manager under the name the share, bubble and study screens cast Glide.with(...)
 * to; the app's manager (glideapp.GlideRequestManager) is one.
 */
public class ImageRequests extends ImageRequestManager {

    public ImageRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /** Shows a drawable the app already holds (e.g. an app's icon). */
    @NonNull
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) asDrawable().load(drawable);
    }
}
