/*
 * Click listener that hands each clicked view to DrsResearchProcessCardHolder.ignoreClick and does
 * nothing else.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

public final class CardViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        DrsResearchProcessCardHolder.ignoreClick(view);
    }
}
