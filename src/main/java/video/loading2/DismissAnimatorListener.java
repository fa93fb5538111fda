/*
 * Animator listener that hides the view and then notifies the dismiss callback when the animation
 * ends; start, cancel and repeat do nothing themselves.
 */
package video.loading2;

import android.animation.Animator;

import com.alrivik.feature.player.playguide.TelriTiaView;

import org.jetbrains.annotations.NotNull;

public final class DismissAnimatorListener implements Animator.AnimatorListener {
    final TelriTiaView view;
    final TelriTiaView.OnDismissListener dismissCallback;

    public DismissAnimatorListener(TelriTiaView view, TelriTiaView.OnDismissListener dismissCallback) {
        this.view = view;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onAnimationStart(@NotNull Animator animator) {
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        // hide runs before onDismiss; Android's Animator also calls onAnimationEnd after a cancel,
        // so a cancelled animation hides the view as well.
        this.view.hide();
        this.dismissCallback.onDismiss();
    }

    @Override
    public void onAnimationCancel(@NotNull Animator animator) {
    }

    @Override
    public void onAnimationRepeat(@NotNull Animator animator) {
    }

}
