package com.norveza.platform.community.quark.post.widget;

import com.norveza.platform.widgets.MultiFuncTextView;

/**
 * Ellipsis listener that a {@link BrowserImageTextView} registers on itself; MultiFuncTextView's
 * onDraw reads the view back from it to apply the ellipsis tail.
 */
public final class TextEllipsisListener implements MultiFuncTextView.EllipsisListener {
    public final BrowserImageTextView imageTextView;

    public TextEllipsisListener(BrowserImageTextView imageTextView) {
        this.imageTextView = imageTextView;
    }
}
