/*
 * Touch listener that forwards each touch event and its view to CloudShareDialog.onDecorTouch for
 * the held dialog, then returns false so the event stays unconsumed and normal touch handling
 * continues.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDismissListener implements View.OnTouchListener {

    public final CloudShareDialog dialog;

    public TouchDismissListener(CloudShareDialog cloudShareDialog) {
        this.dialog = cloudShareDialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CloudShareDialog.onDecorTouch(this.dialog, view, motionEvent);
        return false;
    }
}
