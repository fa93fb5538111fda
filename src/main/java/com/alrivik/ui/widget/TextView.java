package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The text view of the app's own widgets; it behaves as the framework text view. */
public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
