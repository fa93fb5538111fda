package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The button of the app's widgets; it behaves as the framework one. */
public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
