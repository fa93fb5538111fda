/*
 * Two-argument function that casts its inputs to View and PopTipController and returns
 * PopTipController.dismissTip of them.
 */
package com.alrivik.chat_native.dialog;

import android.view.View;

public final class ViewBinaryFunction implements ry2.o_2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PopTipController.dismissTip((View) obj, (PopTipController) obj2);
    }
}
