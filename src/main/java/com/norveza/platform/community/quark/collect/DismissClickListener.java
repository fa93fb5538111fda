/*
 * Stateless click listener that closes the dialog it is called for. INSTANCE can be shared by any
 * number of dialogs.
 */
package com.norveza.platform.community.quark.collect;

import android.content.DialogInterface;

/**
 * 对DialogInterface.OnClickListener.onClick进行的lambda替换
 * <p>
 * 源方法：onClick(DialogInterface dialogInterface, int i)
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored, so any button closes the dialog.
        dialogInterface.dismiss();
    }

    public DismissClickListener() {}
}
