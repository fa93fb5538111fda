/*
 * Lazily supplies the bubble tip's close icon: each call to invoke looks up the view with id
 * iv_close inside the wrapped bubble view and casts it to ImageView.
 */
package com.uc.application.novel.bookshelf.edit;

import android.view.View;
import android.widget.ImageView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class BubbleCloseIconGetter implements Function0<ImageView> {
    public final BookShelfEditBubbleTipView bubbleView;

    public BubbleCloseIconGetter(BookShelfEditBubbleTipView bubbleView) {
        this.bubbleView = bubbleView;
    }

    @Override
    public final ImageView invoke() {
        int flags = BookShelfEditBubbleTipView.DEFAULT_FLAGS;
        // Searches the bubble view and its descendants, and yields null when none has this id.
        View view = this.bubbleView.findViewById(R.id.iv_close);
        return (ImageView) view;
    }
}
