package com.alrivik.chat_native.contentview.utils;

import android.view.View;

/**
 * The long click listener that ViewUtils.consumeLongClick sets: it consumes the long press, so no
 * other handling runs.
 */
public final class LongClickHandler implements View.OnLongClickListener {
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return true;
    }
}
