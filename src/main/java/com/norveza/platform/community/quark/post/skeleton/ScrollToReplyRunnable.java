/*
 * Scrolls the comment area so a given point ends up just above the visible bottom. The distance is
 * split between moving the app bar, within the range that keeps the reply list title visible, and
 * smooth-scrolling the reply list.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动到评论位置
 */
public final class ScrollToReplyRunnable implements Runnable {
    public final CommunicationSkeletonView.ReplyTab owner;
    public final int anchorY;
    public final int offset;

    public ScrollToReplyRunnable(CommunicationSkeletonView.ReplyTab owner, int anchorY, int offset) {
        this.owner = owner;
        this.anchorY = anchorY;
        this.offset = offset;
    }

    @Override
    public final void run() {
        CommunicationSkeletonView.ReplyTab tab = this.owner;
        CommunicationSkeletonView view = tab.outer;
        // With content height 1000, offset 300 and toolbar height 100, limit is 800; an anchorY of
        // 950 then gives target 150, the distance still to scroll down.
        int limit = view.contentLayout.getHeight() - offset + view.bottomToolBar.getHeight();
        int target = anchorY - limit;
        // scrollRange is how far the bar can collapse while the reply title stays shown.
        // appBarBottom adds the bar's current top to that range, giving how much of the collapse
        // is still available.
        int scrollRange = view.appBar.getHeight() - view.replyListTitle.getHeight();
        int appBarBottom = view.appBar.getTop() + scrollRange;
        RecyclerView list = tab.replyList;
        if (target >= 0) {
            // The bar alone covers the target when enough range is left; e.g. range 400, top -100
            // (appBarBottom 300) and target 150 give offset -(400 - 150) = -250.
            if (appBarBottom >= target) {
                view.animateTopBarOffset(-(scrollRange - (appBarBottom - target)));
            } else {
                view.animateTopBarOffset(-scrollRange);
                list.smoothScrollBy(0, target - appBarBottom);
            }
        } else if (appBarBottom > 0) {
            // A negative target means moving up; the bar expands by -target but stops at offset 0.
            // E.g. top -100 and target -50 give -50.
            view.animateTopBarOffset(Math.min(0, view.appBar.getTop() - target));
        } else {
            // With no collapse range left, when the first list item is at position 0 the bar takes
            // up part of the distance and the list scrolls only by the first child's top; in every
            // other case the list scrolls by the whole target.
            RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
            View childAt;
            if (layoutManager != null) {
                childAt = layoutManager.getChildAt(0);
            } else {
                childAt = null;
            }

            if (childAt != null && layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                if (target < childAt.getTop()) {
                    view.animateTopBarOffset(Math.min(0, view.appBar.getTop() - (target - childAt.getTop())));
                    list.smoothScrollBy(0, childAt.getTop());
                } else {
                    list.smoothScrollBy(0, target);
                }
            } else {
                list.smoothScrollBy(0, target);
            }
        }
    }
}
