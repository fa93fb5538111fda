/*
 * Click listener for the third item; it ignores its int constructor argument and, on each click,
 * calls onPaaItemClicked with index 2, the stored list and the clicked view.
 */
package com.alrivik.chat_native.contentview.newsession;

import android.view.View;

import java.util.List;

public final class NewSessionThirdClickListener implements View.OnClickListener {
    public final NewSessionView view;
    public final List items;

    public NewSessionThirdClickListener(NewSessionView view, int i, List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        NewSessionView.onPaaItemClicked(this.view, 2, this.items, view);
    }
}
