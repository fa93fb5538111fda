/*
 * Function0 that stores the arguments for CenterViewManipulator.showAspectRatioHintWithPreCallback
 * and makes that call only when invoked, returning whatever that call returns.
 */
package com.alrivik.feature.player.ui.center;

import kotlin.jvm.functions.Function0;

public final class DeferredAspectHintInvoke implements Function0 {

    public final Function0 preCallback;

    public final CenterViewManipulator manipulator;

    public final String text;

    public final boolean flag;

    public final Function0 callback;

    public DeferredAspectHintInvoke(
            Function0 function0,
            CenterViewManipulator centerViewManipulator,
            String str,
            boolean z,
            Function0 function02
    ) {
        this.preCallback = function0;
        this.manipulator = centerViewManipulator;
        this.text = str;
        this.flag = z;
        this.callback = function02;
    }

    @Override
    public final Object invoke() {
        // The arguments go through in constructor order, and nothing runs until invoke, so
        // creating this object has no effect on the view.
        return CenterViewManipulator.showAspectRatioHintWithPreCallback(
                preCallback,
                manipulator,
                text,
                flag,
                callback
        );
    }
}
