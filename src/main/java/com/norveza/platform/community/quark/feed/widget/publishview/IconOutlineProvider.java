/*
 * Supplies a rounded-rectangle outline spanning the whole view, converting the corner radius from
 * dp to pixels through the guide view's context on each call.
 */
package com.norveza.platform.community.quark.feed.widget.publishview;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.norveza.platform.framework.util.DensityUtils;

/**
 * Rounds the guide's icon; the corner radius matches the guide bubble's 12dp corners.
 */
class IconOutlineProvider extends ViewOutlineProvider {
    final CommunityPostPublishGuideView guideView;

    IconOutlineProvider(CommunityPostPublishGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The view's size is read each time the outline is computed, so a resized view gets a
        // matching outline.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                DensityUtils.dip2px(guideView.getContext(), 12F));
    }
}
