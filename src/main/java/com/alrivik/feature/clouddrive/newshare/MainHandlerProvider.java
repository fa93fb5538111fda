/*
 * Function that builds a new Handler bound to the main looper on each call.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

public final class MainHandlerProvider implements Function0<Handler> {

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
