package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import dimen.DimenUtils;

/** The header of one day's group in the history lists: the day ("today" or its date). */
public class HistoryGroupView extends TextView {

    public HistoryGroupView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(13);
        setSingleLine(true);
        int padding = DimenUtils.dpToPx(16.0F);
        setPadding(padding, 0, padding, 0);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
