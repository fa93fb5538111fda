/*
 * Animator listener that completes a dismissal: when the animation ends it hides the view and then
 * calls the callback's onDismiss. Start, repeat and cancel are ignored.
 */
package telritia;

import android.animation.Animator;

import com.alrivik.feature.player.playguide.TelriTiaView;

import org.jetbrains.annotations.NotNull;

public final class DismissAnimatorListener implements Animator.AnimatorListener {

    final TelriTiaView view;
    final TelriTiaView.AudioBinderInterface callback;

    public DismissAnimatorListener(TelriTiaView view, TelriTiaView.AudioBinderInterface callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationCancel(@NotNull Animator animator) {
    }

    
    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        // Android also delivers onAnimationEnd after a cancel, so a cancelled animation still
        // hides the view and calls onDismiss.
        this.view.hide();
        this.callback.onDismiss();
    }
    
    @Override
    public void onAnimationRepeat(@NotNull Animator animator) {
    }

    
    @Override
    public void onAnimationStart(@NotNull Animator animator) {
    }
}
