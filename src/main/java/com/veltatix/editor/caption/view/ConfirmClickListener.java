/*
 * Passes taps on the confirm button to the input view's listener as onConfirm, and does nothing
 * when no listener is set.
 */
package com.veltatix.editor.caption.view;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final CaptionInputView inputView;

    ConfirmClickListener(CaptionInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onClick(View view) {
        if (null != this.inputView.listener)
            this.inputView.listener.onConfirm();
    }
}
