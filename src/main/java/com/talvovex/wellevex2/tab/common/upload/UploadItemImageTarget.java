/*
 * Glide target for one item's thumbnail: it records the drawable's intrinsic size on the
 * UploadFileItem and fades the drawable in when the view is on screen.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import cms.CmsConfig;

public class UploadItemImageTarget extends SimpleTarget {
    final WelleVex2UploadItemView itemView;
    final UploadFileItem uploadItem;

    UploadItemImageTarget(WelleVex2UploadItemView itemView, UploadFileItem uploadItem) {
        this.itemView = itemView;
        this.uploadItem = uploadItem;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        Drawable drawable = (Drawable) resource;
        // The view may have been rebound to another item while the image loaded; a result for the
        // old item is dropped so it cannot overwrite the new item's size.
        if (WelleVex2UploadItemView.accessFileItem(itemView) != uploadItem) {
            return;
        }
        // When both pending sizes are set, they take precedence, so neither the measured size is
        // stored nor the fade played.
        if (uploadItem.getPendingWidth() != 0 && uploadItem.getPendingHeight() != 0) {
            return;
        }
        if (drawable == null) {
            return;
        }
        // Drawables without a positive intrinsic size, such as plain colour drawables that report
        // -1, leave the stored size untouched.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            uploadItem.setWidth(drawable.getIntrinsicWidth());
            uploadItem.setHeight(drawable.getIntrinsicHeight());
            WelleVex2UploadItemView itemView = this.itemView;
            // The fade runs only if the view is shown and at least part of it is visible on
            // screen; otherwise the drawable keeps its alpha.
            if (itemView.isShown() && itemView.getGlobalVisibleRect(new Rect())) {
                // Remote switch: the default of 1 enables the fade, and any other value leaves the
                // image at full opacity.
                int enable = CmsConfig.getInt("cms_ai_gen_upload_alpha", 1);
                if (enable == 1) {
                    // 扫入视野播放渐入动画
                    drawable.setAlpha(0);
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
                    valueAnimator.setDuration(150);
                    // The animator runs from 0 to 255 over 150 ms, and each value goes to an
                    // AlphaUpdateListener built with this drawable.
                    valueAnimator.addUpdateListener(new AlphaUpdateListener(drawable));
                    valueAnimator.start();
                }
            }
        }
    }
}
