/*
 * Runs a script in the container's current page when executed. The container and page are looked
 * up only at run time, and no result is returned.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.jsbridge.IJSBridgeContext;

public final class EvaluateJsTask implements Runnable {

    public final IJSBridgeContext context;

    public final String script;

    public EvaluateJsTask(IJSBridgeContext context, String script) {
        this.context = context;
        this.script = script;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.context.getContainer().currentPage().evaluateJavascript(this.script);
    }
}
