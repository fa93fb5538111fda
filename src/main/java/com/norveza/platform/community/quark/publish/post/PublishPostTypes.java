/*
 * Holds three fixed publish tab descriptors and one shared GuidePopupManager. They are created
 * once when the class loads, and each getter returns that same instance every time.
 */
package com.norveza.platform.community.quark.publish.post;

import community.postguide.GuidePopupManager;
import novel.tab.NovelTabInfo;

public final class PublishPostTypes {

    /**
     * Of the three descriptors, only this one has its fifth constructor argument set to true.
     */
    private static final NovelTabInfo picTextType =
            new NovelTabInfo("图文分享", "pic_text", "pic_text", null, true, 1);

    private static final NovelTabInfo seekBookType =
            new NovelTabInfo("书荒求书", "seek_book", "seek_book", null, false, 1);
    private static final NovelTabInfo bookCommentType =
            new NovelTabInfo("书评", "book_comment", "book_comment", null, false, 1);

    /**
     * Shared by every caller of getTypeHelper, so any state it keeps is seen app-wide.
     */
    private static final GuidePopupManager typeHelper = new GuidePopupManager();

    public static final NovelTabInfo getBookCommentType() {
        return bookCommentType;
    }

    public static final NovelTabInfo getPicTextType() {
        return picTextType;
    }

    public static final GuidePopupManager getTypeHelper() {
        return typeHelper;
    }

    public static final NovelTabInfo getSeekBookType() {
        return seekBookType;
    }
}
