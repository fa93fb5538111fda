/*
 * Click listener for the item at index 2. It keeps the NewSessionView and item list given at
 * construction. On click it passes them, the fixed index 2 and the clicked view to
 * NewSessionView.onPaaItemClick.
 */
package com.alrivik.chat_native.contentview.newsession;

import android.view.View;

import java.util.List;

public final class NewSessionAction2Listener implements View.OnClickListener {
    public final NewSessionView view;
    public final List items;

    public NewSessionAction2Listener(NewSessionView newSessionView, int i, List items) {
        this.view = newSessionView;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        NewSessionView.onPaaItemClick(this.view, 2, this.items, view);
    }
}
