/*
 * Closes the page's bar when an animation ends by calling setFloatInfo(null); SniffFloatBarPage
 * attaches it to the snap-to-edge slide after a drag.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FloatBarAnimEndListener extends AnimatorListenerAdapter {
    final SniffFloatBarPage floatBarPage;

    FloatBarAnimEndListener(SniffFloatBarPage page) {
        floatBarPage = page;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        floatBarPage.setFloatInfo(null);
    }
}
