package anim;

import android.animation.Animator;

/** Told when an animation (a menu or view showing, hiding or rescaling) starts and ends. */
public interface AnimationCallback {

    void onAnimationStart(Animator animation);

    void onAnimationEnd(Animator animation);
}
