/*
 * Sets the filter menu container back to WRAP_CONTENT height when its animation ends. After the
 * animation uses a fixed height, the container then sizes to its content again.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.animation.Animator;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

public final class FilterMenuAnimatorListener implements Animator.AnimatorListener {

    final DownloadFilterMenuView menuView;

    public FilterMenuAnimatorListener(DownloadFilterMenuView view) {
        this.menuView = view;
    }

    /**
     * Does nothing here. For Android animators, onAnimationEnd also follows a cancel, so the
     * height is still reset.
     */
    @Override
    public void onAnimationCancel(@NotNull Animator animator) {
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        this.menuView.menuContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onAnimationRepeat(@NotNull Animator animator) {
    }

    @Override
    public void onAnimationStart(@NotNull Animator animator) {
    }
}
