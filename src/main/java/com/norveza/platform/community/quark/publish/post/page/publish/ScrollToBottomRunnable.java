package com.norveza.platform.community.quark.publish.post.page.publish;

import android.widget.ScrollView;

/**
 * Scrolls the referenced page's scroll view fully down; the page must be set when this runs.
 */
public final class ScrollToBottomRunnable implements Runnable {
    public final PublishPageRef ref;

    public ScrollToBottomRunnable(PublishPageRef publishPageRef) {
        this.ref = publishPageRef;
    }

    @Override
    public final void run() {
        this.ref.page.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
