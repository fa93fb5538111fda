package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The list view of the app's widgets; it behaves as the framework one. */
public class ListViewEx extends android.widget.ListView {

    public ListViewEx(Context context) {
        super(context);
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
