package com.norveza.platform.community.quark.comment.tab;

import com.norveza.platform.widgets.emoji.tab.EmojiTabListWidget;

/**
 * The tab list's change listener for the comment emoji panel: EmojiTabListWidget hands a tab click
 * to this pageView through TabEmojiPageView.onTabClicked.
 */
public final class CommentTabHost implements EmojiTabListWidget.TabChangeListener {

    public final TabEmojiPageView pageView;

    public CommentTabHost(TabEmojiPageView pageView) {
        this.pageView = pageView;
    }
}
