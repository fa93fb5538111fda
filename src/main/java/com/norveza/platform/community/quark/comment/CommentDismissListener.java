package com.norveza.platform.community.quark.comment;

import android.content.DialogInterface;

/**
 * 弹窗关闭后重新弹出键盘
 */
public final class CommentDismissListener implements DialogInterface.OnDismissListener {
    public final CommentInputView owner;

    public CommentDismissListener(CommentInputView inputView) {
        owner = inputView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Once the dialog closes, this reopens the keyboard of the input view
        // after a delay.
        owner.showKeyboardDelayed();
    }
}
