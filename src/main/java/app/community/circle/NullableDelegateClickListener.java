/*
 * Follows the same forwarding rule as DelegatingClickListener: a non-null target handles the
 * click, and a null target makes the button dismiss the dialog.
 */
package app.community.circle;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

/**
 * 委托给可空监听器的点击监听器。
 * <p>
 * 功能：代理、委托、转发
 * 监听器传 NULL，则扮演关闭点击效果；传非 NULL 则执行监听器
 */
public final class NullableDelegateClickListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener listener;

    public NullableDelegateClickListener(@Nullable DialogInterface.OnClickListener target) {
        listener = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogInterface.OnClickListener actual = listener;
        // CircleHelper passes a DismissClickListener, so in that use both branches end in a
        // dismiss.
        if (actual != null) {
            actual.onClick(dialog, which);
        } else {
            dialog.dismiss();
        }
    }
}
