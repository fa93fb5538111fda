/*
 * Applies each animated float value as the guide view's layout width, truncated to whole pixels;
 * for example, 120.7 becomes 120.
 */
package com.norveza.platform.community.quark.feed.widget.publishview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final CommunityPostPublishGuideView guideView;

    WidthAnimatorListener(CommunityPostPublishGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();

        ViewGroup.LayoutParams params = guideView.getLayoutParams();
        params.width = (int) val;
        // Setting the params again requests a new layout with the changed width.
        guideView.setLayoutParams(params);
    }
}
