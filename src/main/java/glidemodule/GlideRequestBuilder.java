package glidemodule;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's request manager as the texture and banner loaders cast it: {@link GlideRequests}
 * with a bitmap request under its short name.
 */
public class GlideRequestBuilder extends GlideRequests {

    public GlideRequestBuilder(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /** A request that decodes to a Bitmap. */
    @NonNull
    public GlideRequest<Bitmap> asBitmapRequest() {
        return asBitmap();
    }
}
