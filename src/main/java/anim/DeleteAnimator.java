package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes a list row with an animation: the row fades out and folds to no height, then the end
 * action runs (it takes the row out of the data) and the row gets its height and alpha back, so
 * the list can reuse it.
 */
public class DeleteAnimator {
    private static final long DURATION = 250L;

    public void start(final View view, final Runnable onEnd) {
        if (view == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        final int height = view.getHeight();
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setAlpha(value);
            if (lp != null && height > 0) {
                lp.height = Math.max(1, (int) (height * value));
                view.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
                view.setAlpha(1f);
                if (lp != null) {
                    lp.height = originalHeight;
                    view.setLayoutParams(lp);
                }
            }
        });
        animator.start();
    }
}
