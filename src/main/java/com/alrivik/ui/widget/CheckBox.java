package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The check box of the app's widgets; it behaves as the framework one. */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
