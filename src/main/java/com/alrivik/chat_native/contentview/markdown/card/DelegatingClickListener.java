/*
 * Click listener that passes the clicked view to AiWriterLongMainTextCardHolder.onViewAttached.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AiWriterLongMainTextCardHolder.onViewAttached(view);
    }
}
