/*
 * Scrolls the list vertically on its own, centres a lone item that is shorter than the list, and
 * passes size changes to the adapter. startAutoScroll queues a runnable that scrolls by a fixed
 * pixel step and re-posts itself after each step, until stopAutoScroll removes it from the queue.
 * The autoScrolling flag keeps at most one copy of the runnable queued.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import dimen.DimenUtils;

/**
 * 多页签名图片列表
 */
public class MultiImageSignRecyclerView extends RecyclerView {
    public static final int ITEM_SPACING = DimenUtils.dpToPx(12);

    public MultiImageSignRecyclerView(@NonNull Context context) { super(context); }

    // 自动滚动相关
    private final AutoScrollRunnable autoScrollRunnable = new AutoScrollRunnable(this);
    /**
     * True while the runnable is queued; it stops a second call from posting it twice.
     */
    private boolean autoScrolling;

    public void startAutoScroll(int direction) {
        // The step is updated before the flag check, so calling again while scrolling changes the
        // size and sign of an ongoing scroll without queuing a second runnable.
        autoScrollRunnable.setSpeed(direction);
        if (autoScrolling) {
            return;
        }
        autoScrolling = true;
        post(autoScrollRunnable);
    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            autoScrolling = false;
            removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * 如果只有1项，且显示不满，则居中显示
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() == 1 && getChildCount() > 0) {
            View item = getChildAt(0);
            int itemHeight = item.getMeasuredHeight();
            int containerHeight = getMeasuredHeight();
            if (itemHeight < containerHeight) {
                // Splits the spare height evenly; for example, a 1000px list with a 600px item
                // gives 200px top and bottom margins.
                int margin = (containerHeight - itemHeight) / 2;
                ((MarginLayoutParams) item.getLayoutParams()).topMargin = margin;
                ((MarginLayoutParams) item.getLayoutParams()).bottomMargin = margin;
            }
        }
        // The margins are written before the layout pass so that this pass positions the item with
        // them.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Hands the new and old sizes to the adapter, which must be a MultiSignPreviewAdapter for
        // the cast to succeed.
        if (getAdapter() != null) {
            ((MultiSignPreviewAdapter) getAdapter()).resetAllItems(w, h, oldw, oldh);
        }
    }

    /**
     * 自动滚动任务
     */
    public static class AutoScrollRunnable implements Runnable {

        /**
         * Held weakly so the queued runnable does not keep the view alive; once the view is gone,
         * run stops re-posting.
         */
        private final WeakReference<RecyclerView> viewRef;

        private int speed = ITEM_SPACING;

        public AutoScrollRunnable(RecyclerView recyclerView) {
            viewRef = new WeakReference<>(recyclerView);
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        @Override
        public void run() {
            RecyclerView rv = viewRef.get();
            if (rv == null) return;
            rv.scrollBy(0, speed);
            // Re-posting keeps the scroll going until removeCallbacks drops the runnable.
            rv.post(this);
        }
    }
}
