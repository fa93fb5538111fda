package com.alrivik.business.promotion.homenote.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The short note shown at the top of the home page. It follows the day and night mode of the
 * system.
 */
public class NoteView extends TextView {

    public NoteView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setSingleLine(true);
        applyTheme();
    }

    /** Colours the note for the current day or night mode. */
    public void applyTheme() {
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean night = mode == Configuration.UI_MODE_NIGHT_YES;
        setTextColor(night ? Color.parseColor("#CCFFFFFF") : Color.parseColor("#CC000000"));
    }
}
