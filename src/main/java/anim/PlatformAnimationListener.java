package anim;

import android.view.animation.Animation;

/**
 * Hears the end of a menu panel's show or hide animation; start and repeat are of no interest to
 * most panels, so only the end must be given.
 */
public interface PlatformAnimationListener extends Animation.AnimationListener {

    @Override
    default void onAnimationStart(Animation animation) {
    }

    @Override
    void onAnimationEnd(Animation animation);

    @Override
    default void onAnimationRepeat(Animation animation) {
    }
}
