/*
 * Passes a tap on the title row to the RecentToolsView listener, opening the tools detail window
 * only when a listener is set and the title's more icon is visible.
 */
package com.alrivik.feature.recent.view;

class RecentToolsTitleClickHandler implements RecentTitleView.OnMoreClickListener {

    final RecentToolsView toolsView;

    RecentToolsTitleClickHandler(RecentToolsView toolsView) {
        this.toolsView = toolsView;
    }

    @Override
    public void onMoreClick() {
        if (RecentToolsView.getListener(toolsView) != null && RecentToolsView.getTitleView(toolsView).isMoreIconVisible()) {
            RecentToolsView.getListener(toolsView).openToolsDetailWindow();
        }
    }
}
