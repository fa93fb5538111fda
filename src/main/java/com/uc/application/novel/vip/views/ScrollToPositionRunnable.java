/*
 * Scrolls the gear list to bring a target position into full view. It scrolls only when the target
 * lies outside the visible range, or when it is the first or last visible item and that item is
 * partly clipped. The visible range comes from the list's layout manager at the moment run
 * executes.
 */
package com.uc.application.novel.vip.views;

import android.view.View;

class ScrollToPositionRunnable implements Runnable {
    final MemberGearListView listView;
    final int position;

    ScrollToPositionRunnable(MemberGearListView listView, int position) {
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        MemberGearListView listView = this.listView;
        MemberGearLayoutManager layoutManager = MemberGearListView.getLayoutManager(listView);
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // 是否是全部显示
        boolean fullyVisible = false;
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            int position = firstChild.getLeft();
            int position2 = firstChild.getRight();
            if (position >= listView.getLeft() && position2 <= listView.getRight()) {
                fullyVisible = true;
            }
        }
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // 是否是全部显示
        boolean fullyVisible2 = false;
        // Child views are indexed from the first one laid out, so the last visible item's index is
        // its position minus the first visible position.
        View lastChild = listView.getChildAt(lastVisibleItem - firstVisibleItem);
        if (lastChild != null) {
            int position = lastChild.getLeft();
            int position2 = lastChild.getRight();
            if (position >= listView.getLeft() && position2 <= listView.getRight()) {
                fullyVisible2 = true;
            }
        }

        int position = this.position;
        // Example with positions 2 to 4 visible: a target of 6 scrolls; a target of 2 scrolls only
        // if the first child is clipped; a target of 3 never scrolls.
        if (position < firstVisibleItem || position > lastVisibleItem) {
            listView.smoothScrollToPosition(this.position);
        } else {
            if (position == firstVisibleItem && !fullyVisible) {
                listView.smoothScrollToPosition(this.position);
            } else if (position == lastVisibleItem && !fullyVisible2) {
                listView.smoothScrollToPosition(this.position);
            }
        }
    }
}
