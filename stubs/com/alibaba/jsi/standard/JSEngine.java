// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard), which no public registry serves.
// The engine is not present: loading it fails, so the app keeps its script workers off.
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

public class JSEngine {

    protected JSEngine() {
    }

    /** Loads the engine's native libraries; fails as the engine is not present. */
    public static void loadSo(Context context, Bundle paths) {
        throw new IllegalStateException("JSI engine not present");
    }

    /** A new script context; fails as the engine is not present. */
    public JSContext createContext(String name) {
        throw new IllegalStateException("JSI engine not present");
    }
}
