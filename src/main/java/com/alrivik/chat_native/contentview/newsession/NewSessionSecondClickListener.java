/*
 * Click listener for the second item; it ignores its int constructor argument and, on each click,
 * calls onPaaItemClickedThird with index 1, the stored list and the clicked view.
 */
package com.alrivik.chat_native.contentview.newsession;

import android.view.View;

import java.util.List;

public final class NewSessionSecondClickListener implements View.OnClickListener {
    public final NewSessionView view;
    public final List items;

    public NewSessionSecondClickListener(NewSessionView view, int i, List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        NewSessionView.onPaaItemClickedThird(this.view, 1, this.items, view);
    }
}
