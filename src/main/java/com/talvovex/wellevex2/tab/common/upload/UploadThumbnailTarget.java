/*
 * Glide target that, once a thumbnail loads, records its intrinsic size on the upload item as the
 * pending size when that size is unknown. It never puts the drawable on a view.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class UploadThumbnailTarget extends SimpleTarget<Drawable> {
    final AITemGenUploadItemView itemView;
    final UploadFileItem item;

    UploadThumbnailTarget(AITemGenUploadItemView itemView, UploadFileItem item) {
        this.itemView = itemView;
        this.item = item;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Results are dropped when the view no longer holds this exact item instance.
        if (AITemGenUploadItemView.peekFileItem(itemView)!=item) return;
        // Both pending sizes are overwritten together, only when either is 0 and both intrinsic
        // sizes are positive. A drawable reporting -1, as color drawables do, leaves them
        // unchanged.
        if ((item.getPendingWidth()==0||item.getPendingHeight()==0)){
            if (resource != null && resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
                item.setPendingWidth(resource.getIntrinsicWidth());
                item.setPendingHeight(resource.getIntrinsicHeight());
            }
        }
    }
}
