/*
 * Click listener that passes the clicked view to AiWriterLongMainTextCardHolder.onViewDetached.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

public final class SecondaryClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AiWriterLongMainTextCardHolder.onViewDetached(view);
    }
}
