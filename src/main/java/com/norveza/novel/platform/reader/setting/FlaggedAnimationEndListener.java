package com.norveza.novel.platform.reader.setting;

import android.view.animation.Animation;


/**
 * Passes the animated flag, fixed at construction, to GarreMexView.handleFlaggedAnimationEnd
 * when the animation ends. Start and repeat are ignored.
 */
public final class FlaggedAnimationEndListener implements Animation.AnimationListener {

  public final GarreMexView settingView;

  public final boolean animated;

  public FlaggedAnimationEndListener(GarreMexView settingView, boolean animated) {
    this.settingView = settingView;
    this.animated = animated;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    GarreMexView.handleFlaggedAnimationEnd(settingView, animated, animation);
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
