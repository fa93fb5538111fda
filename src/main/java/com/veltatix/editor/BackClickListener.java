/*
 * Routes a view click to the held CompileTestActivity's onBackPressed, so the button behaves like
 * the back key.
 */
package com.veltatix.editor;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CompileTestActivity activity;
    BackClickListener(CompileTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
