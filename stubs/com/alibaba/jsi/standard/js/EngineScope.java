// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard), which no public registry serves.
// The engine is not present: loading it fails, so the app keeps its script workers off.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

/** Enters the engine on this thread for the calls made until exit(). */
public class EngineScope {

    private final JSEngine engine;
    private boolean exited;

    public EngineScope(JSEngine engine) {
        this.engine = engine;
    }

    public void exit() {
        exited = true;
    }
}
