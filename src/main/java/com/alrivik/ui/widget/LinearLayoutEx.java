package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The linear layout of the app's widgets; it behaves as the framework one. */
public class LinearLayoutEx extends android.widget.LinearLayout {

    public LinearLayoutEx(Context context) {
        super(context);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
