/*
 * Click handler that shows the activity's progress bar and starts compiling through its compile
 * editor; the progress bar appears even when no editor exists.
 */
package com.veltatix.editor;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final CompileTestActivity activity;
    ShowPanelClickListener(CompileTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressBar.setVisibility(View.VISIBLE);
        if (activity.compileEditor != null) {
            activity.compileEditor.compile();
        }
    }
}
