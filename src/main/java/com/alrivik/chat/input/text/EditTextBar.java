package com.alrivik.chat.input.text;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import kotlin.Unit;

/**
 * The text row of the chat input: one line while collapsed, several lines when expanded.
 */
public class EditTextBar extends LinearLayout {

    private static final int EXPANDED_LINES = 8;

    private final EditText editText;

    public EditTextBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        applyExpanded(false);
    }

    private void applyExpanded(boolean expand) {
        editText.setSingleLine(!expand);
        editText.setMaxLines(expand ? EXPANDED_LINES : 1);
    }

    /** Expands (true) or collapses (false) the bar; the result is Unit for function callers. */
    public static Object onToggle(EditTextBar bar, boolean expand) {
        if (bar != null) {
            bar.applyExpanded(expand);
        }
        return Unit.INSTANCE;
    }
}
