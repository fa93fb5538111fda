/*
 * Acts as the tag square tab page's UI callback and holds the tag square window, but overrides no
 * interface methods.
 */
package com.uc.application.novel.community;

import com.norveza.platform.community.quark.tag.square.tab.TagSquareTabPage;

public final class NovelTagSquareTabCallback implements TagSquareTabPage.UiCallback {
    public final NovelTagSquareWindow window;

    public NovelTagSquareTabCallback(NovelTagSquareWindow novelTagSquareWindow) {
        this.window = novelTagSquareWindow;
    }
}
