/*
 * Stand-in for the push SDK's binding of the device to the app's push account (com.taobao.agoo),
 * which no public registry serves. Without a push server nothing is bound: the state is kept
 * locally and the callback (always null from the callers) is not used.
 */
package com.taobao.agoo;

import android.content.Context;

public final class TaobaoRegister {

    private static volatile boolean sBound;

    private TaobaoRegister() {
    }

    public static void bindAgoo(Context context, Object callback) {
        sBound = true;
    }

    public static void unbindAgoo(Context context, Object callback) {
        sBound = false;
    }

    public static boolean isBound() {
        return sBound;
    }
}
