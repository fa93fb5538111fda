/*
 * Wraps a parameter map and an action as a Runnable that, when run, hands both unchanged to the
 * plugin singleton's dispatchOrDefer.
 */
package com.bririlin.clouddrive.flutter;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class FlutterDeferredAction implements Runnable {
    public final Function0 action;
    public final Map params;

    public FlutterDeferredAction(Map map, Function0 function0) {
        this.params = map;
        this.action = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CloudAppPlugin.INSTANCE.dispatchOrDefer(this.params, this.action);
    }
}
