/*
 * Scrolls the panel's chapter list horizontally so that the item at a given adapter position ends
 * up centred. It acts once, after the next layout of the view it is attached to.
 */
package com.alrivik.feature.player.ui.view.highlight.panel;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.jetbrains.annotations.NotNull;

public final class CenterScrollListener implements View.OnLayoutChangeListener {
    final LinearLayoutManager layoutManager;
    final int position;
    final AIHighlightPanelView panelView;

    public CenterScrollListener(LinearLayoutManager layoutManager, int position, AIHighlightPanelView panelView) {
        this.layoutManager = layoutManager;
        this.position = position;
        this.panelView = panelView;
    }

    @Override
    public void onLayoutChange(
            @NotNull View v,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom
    ) {
        // The listener detaches itself first, so it scrolls only once even though layout changes
        // keep coming.
        v.removeOnLayoutChangeListener(this);
        View child = layoutManager.findViewByPosition(position);
        // If the item at this position is not laid out, for example because it is off-screen, no
        // scroll happens.
        if (child != null) {
            // 将指定位置的条目滚动到列表中间
            int d = (layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedRight(child)) / 2;
            panelView.chaptersList.scrollBy(d - panelView.chaptersList.getWidth() / 2, 0);
        }
    }
}
