/*
 * Holds the post detail window as its PostDetailCallback but overrides none of the interface's
 * methods.
 */
package com.uc.application.novel.community;

import com.norveza.platform.community.quark.post.post.PostDetailCallback;

public final class NovelPostDetailCallback implements PostDetailCallback {
    public final NovelPostDetailWindow window;

    public NovelPostDetailCallback(NovelPostDetailWindow novelPostDetailWindow) {
        this.window = novelPostDetailWindow;
    }
}
