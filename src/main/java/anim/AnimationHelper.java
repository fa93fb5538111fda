package anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.bririlin.browser.R;

/**
 * Slides the reader's setting menu panels in and out: the bottom panels up from and down to the
 * bottom edge (the app's slide-in / slide-out animations), the top bar down from and up to the top
 * edge, over the same time. The caller sets the panels' visibility; a listener hears when an
 * animation ends.
 */
public class AnimationHelper {

    private long duration;

    /**
     * Clears the kept slide time of the top bar; it is read again from the bottom slide-in animation
     * the next time the top bar moves.
     */
    public void init() {
        duration = -1;
    }

    /** Slides a bottom panel in from the bottom edge. */
    public void animateShow(View view, PlatformAnimationListener listener) {
        start(view, AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in_from_bottom), listener);
    }

    /** Slides a bottom panel out to the bottom edge. */
    public void animateHide(View view, PlatformAnimationListener listener) {
        start(view, AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_from_bottom_out), listener);
    }

    /** Slides the top bar in from the top edge. */
    public void animateShowTop(View view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(slideDuration(view));
        start(view, animation, null);
    }

    /** Slides the top bar out to the top edge. */
    public void animateHideTop(View view, PlatformAnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(slideDuration(view));
        start(view, animation, listener);
    }

    private long slideDuration(View view) {
        if (duration < 0) {
            duration = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in_from_bottom).getDuration();
        }
        return duration;
    }

    private static void start(View view, Animation animation, PlatformAnimationListener listener) {
        if (view == null) {
            return;
        }
        animation.setAnimationListener(listener);
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
