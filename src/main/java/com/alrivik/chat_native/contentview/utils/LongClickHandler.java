package com.alrivik.chat_native.contentview.utils;

import android.view.View;

/**
 * The result of checkViewState decides whether the long click counts as consumed.
 */
public final class LongClickHandler implements View.OnLongClickListener {
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return ViewUtils.checkViewState(view);
    }
}
