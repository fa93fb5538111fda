/*
 * Stateless click listener that closes its dialog on any button, like DismissClickListener.
 * INSTANCE may be reused across dialogs.
 */
package com.norveza.platform.community.quark.collect;

import android.content.DialogInterface;

/**
 * 对DialogInterface.OnClickListener.onClick进行的lambda替换
 * <p>
 * 源方法：onClick(DialogInterface dialogInterface, int i)
 */
final class ForceDismissClickListener implements DialogInterface.OnClickListener {
    public static final ForceDismissClickListener INSTANCE = new ForceDismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i plays no part in the result.
        dialogInterface.dismiss();
    }

    public ForceDismissClickListener() {}
}
