package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The text input of the app's widgets; it behaves as the framework one. */
public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
