/*
 * Animator listener with empty callbacks; HomeGuideItemView adds a fresh instance each time it
 * applies a composition.
 */
package com.meltabex.homepage.view.guide;

import android.animation.Animator;

public class LottieAnimListener implements Animator.AnimatorListener {
	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}
