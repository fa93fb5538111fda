package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame layout of the app's widgets; it behaves as the framework one. */
public class FrameLayoutEx extends FrameLayout {

    public FrameLayoutEx(Context context) {
        super(context);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
