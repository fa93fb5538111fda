/*
 * Long-click listener that keeps a block handler and a card holder from construction and passes
 * both, with the pressed view, to ChatDocCommonCardHolder.handleLongClick.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler;

public final class ChatDocLongClickListener implements View.OnLongClickListener {
    public final QuarkCustomBlockHandler blockHandler;
    public final ChatDocCommonCardHolder holder;

    public ChatDocLongClickListener(QuarkCustomBlockHandler blockHandler, ChatDocCommonCardHolder holder) {
        this.blockHandler = blockHandler;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The helper's boolean is returned unchanged, so it decides whether the long press is
        // consumed.
        return ChatDocCommonCardHolder.handleLongClick(this.blockHandler, this.holder, view);
    }
}
