package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The edit page's debug log box: a small dark, scrollable text area that shows the view model's
 * debug log and keeps its end in sight.
 */
public class DebugLogView extends ScrollView {
    private final TextView textView;

    public DebugLogView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        post(() -> fullScroll(FOCUS_DOWN));
    }
}
