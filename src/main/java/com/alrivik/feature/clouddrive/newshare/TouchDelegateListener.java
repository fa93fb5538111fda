/*
 * Hands each touch on the view to CloudShareDialog's static decor-touch handler for the held
 * dialog.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDelegateListener implements View.OnTouchListener {
    public final CloudShareDialog dialog;

    public TouchDelegateListener(CloudShareDialog cloudShareDialog) {
        this.dialog = cloudShareDialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CloudShareDialog.onDecorTouch(this.dialog, view, motionEvent);
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
