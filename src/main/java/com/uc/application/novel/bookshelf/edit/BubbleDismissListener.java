/*
 * Click handler that hides the wrapped bubble tip view whenever the view it is attached to is
 * clicked.
 */
package com.uc.application.novel.bookshelf.edit;

import android.view.View;

public final class BubbleDismissListener implements View.OnClickListener {
    public final BookShelfEditBubbleTipView bubbleView;

    public BubbleDismissListener(BookShelfEditBubbleTipView bubbleView) {
        this.bubbleView = bubbleView;
    }

    @Override
    public final void onClick(View view) {
        int flags = BookShelfEditBubbleTipView.DEFAULT_FLAGS;
        // 8 is View.GONE, so the bubble also stops taking layout space.
        this.bubbleView.setVisibility(8);
    }
}
