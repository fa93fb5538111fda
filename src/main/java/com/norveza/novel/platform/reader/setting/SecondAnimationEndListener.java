package com.norveza.novel.platform.reader.setting;

import android.view.animation.Animation;


/**
 * Only the animation end is acted on, through the static
 * GarreMexView.handleSecondAnimationEnd. Start and repeat do nothing.
 */
public final class SecondAnimationEndListener implements Animation.AnimationListener {
  
  public final GarreMexView settingView;
  
  public SecondAnimationEndListener(GarreMexView settingView) {
    this.settingView = settingView;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation) {
    GarreMexView.handleSecondAnimationEnd(settingView, animation);
  }
  
  @Override
  public void onAnimationStart(Animation animation) {
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
