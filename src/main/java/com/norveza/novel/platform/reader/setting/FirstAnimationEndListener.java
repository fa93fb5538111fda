package com.norveza.novel.platform.reader.setting;

import android.view.animation.Animation;


/**
 * Only the animation end is acted on, through the static GarreMexView.handleFirstAnimationEnd.
 * Start and repeat do nothing.
 */
public final class FirstAnimationEndListener implements Animation.AnimationListener {
  
  public final GarreMexView settingView;
  
  public FirstAnimationEndListener(GarreMexView settingView) {
    this.settingView = settingView;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation) {
    GarreMexView.handleFirstAnimationEnd(settingView, animation);
  }
  
  @Override
  public void onAnimationStart(Animation animation) {
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
