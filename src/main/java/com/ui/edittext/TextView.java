package com.ui.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

/** The text view of the edit text library. */
public class TextView extends android.widget.TextView {
    /** No input filters: setFilters(NO_FILTERS) removes any length or character limit. */
    public static final InputFilter[] NO_FILTERS = new InputFilter[0];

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
