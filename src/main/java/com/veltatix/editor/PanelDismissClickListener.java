/*
 * Click handler that releases the activity's compile editor if one exists; with no editor the
 * click does nothing.
 */
package com.veltatix.editor;

import android.view.View;

class PanelDismissClickListener implements View.OnClickListener {
    final CompileTestActivity activity;
    PanelDismissClickListener(CompileTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.compileEditor != null) {
            activity.compileEditor.release();
        }
    }
}
