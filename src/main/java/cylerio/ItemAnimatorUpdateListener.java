/*
 * Animator update listener bound to one item view; on every animation frame it calls
 * Level2BottomPanel.ItemView.playSplashFrame with that view, a fixed integer constant and the
 * running ValueAnimator.
 */
package cylerio;

import android.animation.ValueAnimator;

import com.alrivik.feature.study.edit.view.Level2BottomPanel;

public final class ItemAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Level2BottomPanel.ItemView itemView;

    public ItemAnimatorUpdateListener(Level2BottomPanel.ItemView itemView, int value) {
        this.itemView = itemView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Level2BottomPanel.ItemView.playSplashFrame(this.itemView, -15903745, valueAnimator);
    }
}
