/*
 * Receives the corner-mark bitmap requested by CommunityUtils.loadCornerMark and sizes the
 * ImageView to fit it. A null bitmap or one with no width or height hides the view; otherwise the
 * image is scaled down to maxHeight with its aspect ratio kept and the view is shown. In every
 * case, a non-null target is cast to TopicTopClickListener and its topic view is told, through
 * PostItemTopTopicView.dispatchSetData, whether a mark is shown.
 */
package com.norveza.platform.community.quark.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norveza.platform.community.quark.post.post.widget.PostItemTopTopicView;
import com.norveza.platform.community.quark.post.post.widget.TopicTopClickListener;

import app.service.api.AdService;

/**
 * 角标加载回调
 */
public final class CornerMarkLoadCallback implements AdService.AdBitmapCallback {
    public final ImageView view;
    /**
     * Must be a TopicTopClickListener when non-null, or the casts below throw ClassCastException.
     */
    public final CommunityUtils.CornerMarkTarget target;
    public final int maxHeight;

    public CornerMarkLoadCallback(ImageView view, CommunityUtils.CornerMarkTarget target, int maxHeight) {
        this.view = view;
        this.target = target;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            view .setVisibility(View.GONE);
            if (target != null) {
                // Reports false so the topic view lays itself out without a mark.
                TopicTopClickListener listener = (TopicTopClickListener) target;
                PostItemTopTopicView.dispatchSetData(listener.topicTopView, listener.topicInfo, listener.position, false);
            }
            return;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            view .setVisibility(View.GONE);
            if (target != null) {
                TopicTopClickListener listener = (TopicTopClickListener) target;
                PostItemTopTopicView.dispatchSetData(listener.topicTopView, listener.topicInfo, listener.position, false);
            }
            return;
        }
        int resultHeight = bitmapHeight;
        // Example: a 200x100 bitmap with maxHeight 50 gives height 50 and width 200*50/100 = 100;
        // bitmaps within the limit keep their own size.
        if (bitmapHeight > maxHeight) {
            resultHeight = maxHeight;
            bitmapWidth = bitmapWidth * resultHeight / bitmapHeight;
        }
        view .setImageDrawable(new BitmapDrawable(view .getContext().getResources(), bitmap));
        ViewGroup.LayoutParams layoutParams = view .getLayoutParams();
        // The existing layout params are changed in place, so the view must already have layout
        // params.
        layoutParams.width = bitmapWidth;
        layoutParams.height = resultHeight;
        view .setVisibility(View.VISIBLE);
        if (target != null) {
            TopicTopClickListener listener = (TopicTopClickListener) target;
            PostItemTopTopicView.dispatchSetData(listener.topicTopView, listener.topicInfo, listener.position, true);
        }
    }
}
