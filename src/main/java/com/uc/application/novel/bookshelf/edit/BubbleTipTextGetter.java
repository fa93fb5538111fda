/*
 * Lazily supplies the bubble tip's text view: each call to invoke looks up the view with id tv_tip
 * inside the wrapped bubble view and casts it to TextView.
 */
package com.uc.application.novel.bookshelf.edit;

import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class BubbleTipTextGetter implements Function0<TextView> {
    public final BookShelfEditBubbleTipView bubbleView;

    public BubbleTipTextGetter(BookShelfEditBubbleTipView bubbleView) {
        this.bubbleView = bubbleView;
    }

    @Override
    public final TextView invoke() {
        int flags = BookShelfEditBubbleTipView.DEFAULT_FLAGS;
        // Searches the bubble view and its descendants, and yields null when none has this id.
        View view = this.bubbleView.findViewById(R.id.tv_tip);
        return (TextView) view;
    }
}
