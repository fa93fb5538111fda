/*
 * Animator listener that drives the search bar shadow's alpha around a fade: for a fade-in it sets
 * the shadow to 0 when the animation starts, and for a fade-out it restores it to 1 when the
 * animation ends. Only one branch acts per instance, chosen by fadeIn.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;

import androidx.annotation.NonNull;

public class HomePageFadeListener implements Animator.AnimatorListener {

    final HomePage homePage;
    final boolean fadeIn;

    HomePageFadeListener(HomePage homePage, boolean fadeIn) {
        this.homePage = homePage;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
        if (fadeIn) {
            HomePage.searchBarShadowOf(homePage).setAlpha(0f);
        }
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        if (!fadeIn) {
            HomePage.searchBarShadowOf(homePage).setAlpha(1f);
        }
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
    }
}
