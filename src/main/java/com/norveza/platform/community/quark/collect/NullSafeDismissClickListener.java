/*
 * Stateless click listener that closes its dialog on any button press and does nothing when the
 * dialog passed in is null.
 */
package com.norveza.platform.community.quark.collect;

import android.content.DialogInterface;

/**
 * 对DialogInterface.OnClickListener.onClick进行的lambda替换
 * <p>
 * 源方法：onClick(DialogInterface dialogInterface, int i)
 */
final class NullSafeDismissClickListener implements DialogInterface.OnClickListener {
    public static final NullSafeDismissClickListener INSTANCE = new NullSafeDismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A null dialog makes the click a no-op instead of throwing.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    public NullSafeDismissClickListener() {}
}
