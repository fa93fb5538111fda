/*
 * Relays each tabs result, the loaded tab info and whether a red dot should show, to the one page
 * view given at construction, through TabEmojiPageView's static result handler.
 */
package com.norveza.platform.community.quark.comment.tab;

import com.norveza.platform.widgets.emoji.tab.EmojiTabInfo;
import com.norveza.platform.widgets.emoji.tab.EmojiTabRepository;

/**
 * Hands the emoji tabs loaded by EmojiTabRepository to the page view.
 */
final class TabsResultCallback implements EmojiTabRepository.TabsCallback {

    final TabEmojiPageView pageView;

    TabsResultCallback(TabEmojiPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onTabsResult(EmojiTabInfo tabInfo, boolean hasRedDot) {
        TabEmojiPageView.onRequestTabsResult(pageView, tabInfo, hasRedDot);
    }
}
