/*
 * Closes the MeltaBexShortcutBoxActivity it was built with by calling finish on it, whichever view
 * was clicked.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.view.View;

public class FinishClickListener implements View.OnClickListener {
    final MeltaBexShortcutBoxActivity activity;

    FinishClickListener(MeltaBexShortcutBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
