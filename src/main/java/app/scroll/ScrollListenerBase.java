package app.scroll;

import android.animation.ValueAnimator;

import com.talvovex.scrollable.ScrollableLayout;

/**
 * Listener of a {@link ScrollableLayout} pulled past the end of its content: the pull is measured
 * against {@link #getMinDistance} and handed on as a progress of 0..1; on release it springs back.
 */
public abstract class ScrollListenerBase {

    /** The pull distance that counts as a full pull. */
    protected abstract int getMinDistance(ScrollableLayout layout, int deltaY);

    protected void onScrollProgress(ScrollableLayout layout, float progress, int deltaY) {
    }

    public boolean isScrollEnabled() {
        return true;
    }

    /** The content is pulled deltaY pixels past its end. */
    public void onScroll(ScrollableLayout layout, int deltaY) {
        int min = getMinDistance(layout, deltaY);
        float progress = min > 0 ? Math.min(1f, deltaY / (float) min) : 0f;
        onScrollProgress(layout, progress, deltaY);
    }

    /** The pull was let go after deltaY pixels; the content springs back to finalY. */
    public void onScrollSettled(ScrollableLayout layout, int finalY, int deltaY) {
        ValueAnimator animator = ValueAnimator.ofInt(deltaY, finalY);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> onScroll(layout, (Integer) animation.getAnimatedValue()));
        animator.start();
    }
}
