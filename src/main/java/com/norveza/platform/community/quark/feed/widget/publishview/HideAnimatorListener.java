/*
 * Finishes the guide bubble's hide animation by calling hide(false) when the animator set ends. It
 * also runs when the set is cancelled, because cancel triggers the end callback.
 */
package com.norveza.platform.community.quark.feed.widget.publishview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final CommunityPostPublishGuideView guideView;

    HideAnimatorListener(CommunityPostPublishGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        guideView.hide(false);
    }
}
