/*
 * Click listener for the first item; it ignores its int constructor argument and, on each click,
 * calls onPaaItemClickedSecond with index 0, the stored list and the clicked view.
 */
package com.alrivik.chat_native.contentview.newsession;

import android.view.View;

import java.util.List;

public final class NewSessionFirstClickListener implements View.OnClickListener {
    public final NewSessionView view;

    public final List items;

    public NewSessionFirstClickListener(NewSessionView view, int i, List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        NewSessionView.onPaaItemClickedSecond(this.view, 0, this.items, view);
    }
}
