package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The base of a history list row: it takes its own clicks and long presses, and slides its edit
 * controls in and out when the list enters or leaves edit mode (see HistoryListView).
 */
public abstract class IHistoryListItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    public IHistoryListItemView(Context context) {
        super(context);
    }

    /** Animates the row into edit mode. */
    public abstract void flyIn();

    /** Animates the row back to normal mode. */
    public abstract void flyOut();
}
