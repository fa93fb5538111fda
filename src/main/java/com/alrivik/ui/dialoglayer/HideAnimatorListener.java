/*
 * Finishes a hide that was started from a thread other than the UI thread. When the slide-out
 * ends, it sends the dialog window removal message if a visibleCallback is set, removes the layer
 * from its window and clears showing. It then calls the cancel listener only when asked to, and
 * always calls the dismiss listener.
 */
package com.alrivik.ui.dialoglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alrivik.ui.dialogwindow.DialogWindow;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final BaseDialogLayer layer;
    final boolean notifyOnEnd;

    HideAnimatorListener(BaseDialogLayer dialogLayer, boolean notifyCancelOnEnd) {
        this.layer = dialogLayer;
        this.notifyOnEnd = notifyCancelOnEnd;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BaseDialogLayer dialogLayer = this.layer;
        if (dialogLayer.visibleCallback != null) {
            // visibleCallback must be a DialogWindow for this cast to succeed.
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_REMOVE_DIALOG_WINDOW, 0, 0, (DialogWindow)dialogLayer.visibleCallback);
        }
        if (dialogLayer.getParent() != null && dialogLayer.getAbsWindow() != null) {
            dialogLayer.getAbsWindow().removeLayer(dialogLayer);
        }
        dialogLayer.setShowing(false);
        if (notifyOnEnd && dialogLayer.cancelListener != null) {
            dialogLayer.cancelListener.onCancel(dialogLayer);
        }
        if (dialogLayer.dismissListener != null) {
            dialogLayer.dismissListener.onDismiss(dialogLayer);
        }
    }
}
