/*
 * Scrolls the given page's scrollView to its bottom when run; fullScroll(FOCUS_DOWN) also moves
 * focus to the bottom-most focusable child.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import android.widget.ScrollView;

public final class ScrollToBottomRunnable implements Runnable {
    public final BasePublishPage page;

    public ScrollToBottomRunnable(BasePublishPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        this.page.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
