/*
 * Glide target of a fixed size that puts a loaded thumbnail into an ImageView only while the view
 * still carries the ThumbnailTag of the bind that asked for it. A recycled view that was rebound
 * to another file or key then keeps its newer image.
 */
package com.meltabex.homepage.view.main.asset;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Objects;

public class PreviewImageTarget extends SimpleTarget {
    private static transient ISurgeon $surgeonFlag;
    final ImageView view;
    final AssetThumbnailLoader2.ThumbnailTag expectedTag;
    final AssetItemData data;

    /**
     * The loader, position and URL are accepted but not kept; only the view, the expected tag and
     * the item data are used.
     */
    PreviewImageTarget(AssetThumbnailLoader2 assetThumbnailLoader2, int imageWidth, int imageHeight, ImageView imageView, AssetThumbnailLoader2.ThumbnailTag thumbnailTag, AssetItemData assetItemData, int position, String url) {
        super(imageWidth, imageHeight);
        this.view = imageView;
        this.expectedTag = thumbnailTag;
        this.data = assetItemData;
    }

    @Override
    public void onResourceReady(@NonNull Object obj, @Nullable Transition transition) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, obj, transition});
            return;
        }
        ImageView imageView = this.view;
        // A view whose tag is not a ThumbnailTag, such as a null tag, skips this check and gets
        // the image.
        if (imageView.getTag() instanceof AssetThumbnailLoader2.ThumbnailTag) {
            AssetThumbnailLoader2.ThumbnailTag tag = (AssetThumbnailLoader2.ThumbnailTag) imageView.getTag();
            AssetThumbnailLoader2.ThumbnailTag thumbnailTag = this.expectedTag;
            if (!tag.equals(thumbnailTag)) {
                if (AssetThumbnailLoader2.isDebugEnabled()) {
                    this.data.getFileInfo().getFileName();
                    imageView.hashCode();
                    Objects.toString(thumbnailTag);
                    Objects.toString(imageView.getTag());
                    return;
                }
                return;
            }
        }
        if (AssetThumbnailLoader2.isDebugEnabled()) {
            this.data.getFileInfo().getFileName();
            imageView.hashCode();
        }
        // The resource is cast to Drawable, so the request that uses this target must produce
        // drawables.
        imageView.setImageDrawable((Drawable) obj);
    }
}
