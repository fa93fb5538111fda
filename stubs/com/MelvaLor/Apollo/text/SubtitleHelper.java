// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.text;

import android.content.Context;
import android.view.View;

/** Owns the subtitle view and puts the current text into it. */
public class SubtitleHelper {

    private final SubtitleLayout view;

    public SubtitleHelper(Context context) {
        view = new SubtitleLayout(context);
    }

    public View getSubtitleView() {
        return view;
    }

    public void renderText(String text) {
        view.setText(text);
    }
}
