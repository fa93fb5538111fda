package app.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 动画帮助类
 *
 */
public final class AnimationHelper {

    private static final AnimationHelper sInstance = new AnimationHelper();

    private static final long DURATION = 300;

    public static AnimationHelper getInstance() {
        return sInstance;
    }

    /**
     * Fades and scales view from the first to the second value of each pair, around the pivot
     * (pixels inside the view); listener hears the animation.
     */
    public void startAnimation(View view, int fromAlpha, int toAlpha, int fromX, int toX, int fromY, int toY,
                               int pivotX, int pivotY, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.addAnimation(new ScaleAnimation(fromX, toX, fromY, toY, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY));
        set.setDuration(DURATION);
        set.setFillAfter(true);
        set.setAnimationListener(listener);
        view.clearAnimation();
        view.startAnimation(set);
    }
}
