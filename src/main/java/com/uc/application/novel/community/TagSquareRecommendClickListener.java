/*
 * Click listener that switches the tag square's tab page to the recommend page, reaching the tab
 * page through the window held by the empty-subscription state view.
 */
package com.uc.application.novel.community;

import android.view.View;

public final class TagSquareRecommendClickListener implements View.OnClickListener {
    public final NovelTagSquareWindow.EmptySubscriptionStateView listener;

    public TagSquareRecommendClickListener(NovelTagSquareWindow.EmptySubscriptionStateView callbackBridge) {
        this.listener = callbackBridge;
    }

    @Override
    public final void onClick(View view) {
        // Jump to the recommend tab of the tag square
        NovelTagSquareWindow.getTabPage(this.listener.getWindow()).selectPage("tag_square_recommend_page", true);
    }
}
