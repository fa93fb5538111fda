package glideapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The request manager Glide.with(...) hands out in this app. It is each of the typed managers the
 * code casts to (GlideRequests, GlideRequestBuilder, GlideRequestManager), so every such cast
 * holds; {@link #FACTORY} is what the app's generated Glide module installs.
 */
public class GlideRequestManager extends glide.GlideRequestManager {

    /** Makes the app's request managers. */
    public static final RequestManagerRetriever.RequestManagerFactory FACTORY =
            GlideRequestManager::new;

    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
