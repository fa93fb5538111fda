/*
 * Forwards a dialog button click to a wrapped listener, or dismisses the dialog itself when the
 * wrapped listener is null.
 */
package app.community.circle;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

/**
 * 委托给另一个监听器的点击监听器，监听器为空时关闭对话框
 */
public final class DelegatingClickListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener listener;

    public DelegatingClickListener(@Nullable DialogInterface.OnClickListener target) {
        this.listener = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogInterface.OnClickListener actualListener = listener;
        // Dismissing in the null case means a button with no target still closes the dialog.
        if (actualListener != null) {
            actualListener.onClick(dialog, which);
        } else {
            dialog.dismiss();
        }

    }
}
