// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard), which no public registry serves.
// The engine is not present: loading it fails, so the app keeps its script workers off.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** A script function; calling it needs the engine, which is not present. */
public class JSFunction extends JSValue {

    private final String name;

    public JSFunction(String name) {
        this.name = name;
    }

    public String getName(JSContext context) {
        return name;
    }

    /** Calls the function; without the engine nothing runs and null is returned. */
    public JSValue call(JSContext context, JSValue thiz, JSValue[] args) {
        return null;
    }
}
