/*
 * Keeps the rolling text of an ASHomeCreditView unclipped while its animation runs. When the
 * animation ends it turns clipping back on and redraws.
 */
package com.talvovex.home.credit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

/**
 * 积分标签动画监听
 *
 */
public class CreditAnimatorListener extends AnimatorListenerAdapter {

    final ASHomeCreditView creditView;

    CreditAnimatorListener(ASHomeCreditView creditView) {
        this.creditView = creditView;
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
        ASHomeCreditView.rollingTextOf(creditView).setEnableClipRect(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ASHomeCreditView.rollingTextOf(creditView).setEnableClipRect(true);
        // Forces a redraw so the restored clip rect takes effect on the final frame.
        ASHomeCreditView.rollingTextOf(creditView).invalidate();
    }

}
