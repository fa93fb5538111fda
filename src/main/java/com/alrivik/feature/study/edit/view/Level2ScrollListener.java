/*
 * On each scroll change, finds which level-2 panel items lie fully inside the horizontal scroll
 * view. Each newly visible item is reported on a ThreadManager thread through ItemTrackRunnable.
 * The panel's item-id list is then replaced with the visible actions, so the next scroll reports
 * only items that became visible since.
 */
package com.alrivik.feature.study.edit.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public class Level2ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final Level2BottomPanel panel;
    final HorizontalScrollView scrollView;

    Level2ScrollListener(Level2BottomPanel panel, HorizontalScrollView scrollView) {
        this.panel = panel;
        this.scrollView = scrollView;
    }

    @Override
    public void onScrollChanged() {
        // A hidden panel is skipped entirely, leaving the stored ids untouched.
        if (panel.getVisibility() != View.VISIBLE) return;
        View scroll = scrollView;
        int scrollX = scroll.getScrollX();
        // Example: scrollX 200 and panel width 1000, with 24dp at 72px, give visibleRight 1128, so
        // an item spanning 210 to 400 counts while one spanning 1100 to 1200 does not.
        int visibleRight = scroll.getScrollX() + panel.getWidth() - DimenUtil.dp(24.0f);
        List<Integer> visibleActions = new ArrayList<>();
        for (int i = 0; i < Level2BottomPanel.getItemLayout(panel).getChildCount(); i++) {
            View itemView = Level2BottomPanel.getItemLayout(panel).getChildAt(i);
            if (itemView instanceof Level2BottomPanel.ItemView) {
                Level2BottomPanel.ItemData itemTag = (Level2BottomPanel.ItemData) itemView.getTag();
                if (itemView.getRight() <= visibleRight && itemView.getLeft() >= scrollX) {
                    visibleActions.add(itemTag.action);
                    // report only items that were not visible on the previous scroll
                    if (!Level2BottomPanel.getItemIds(panel).contains(itemTag.action)) {
                        ThreadManager.execute(new ItemTrackRunnable(this, itemTag));
                    }
                }
            }
        }
        // Replacing rather than merging means an item that scrolls out and back in is reported
        // again.
        Level2BottomPanel.getItemIds(panel).clear();
        Level2BottomPanel.getItemIds(panel).addAll(visibleActions);
    }
}
