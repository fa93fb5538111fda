/*
 * Click listener for the item at index 0. It keeps the NewSessionView and item list given at
 * construction. On click it passes them, the fixed index 0 and the clicked view to
 * NewSessionView.onPaaItemClick2.
 */
package com.alrivik.chat_native.contentview.newsession;

import android.view.View;

import java.util.List;

public final class NewSessionAction0Listener implements View.OnClickListener {
    public final NewSessionView view;
    public final List items;

    public NewSessionAction0Listener(NewSessionView newSessionView, int i, List items) {
        this.view = newSessionView;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        NewSessionView.onPaaItemClick2(this.view, 0, this.items, view);
    }
}
