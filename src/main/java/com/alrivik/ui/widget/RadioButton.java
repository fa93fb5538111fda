package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The radio button of the app's widgets; it behaves as the framework one. */
public class RadioButton extends android.widget.RadioButton {

    public RadioButton(Context context) {
        super(context);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
