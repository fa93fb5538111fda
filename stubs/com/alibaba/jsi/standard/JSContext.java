// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard), which no public registry serves.
// The engine is not present: loading it fails, so the app keeps its script workers off.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.java.JavaSupport;
import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSValue;

/** A script context of the engine: its globals, its pending exception, and script runs. */
public class JSContext {

    private final JSEngine engine;
    private final JavaSupport javaSupport = new JavaSupport();
    private JSException exception;
    private Object eventListener;
    private boolean disposed;

    protected JSContext(JSEngine engine) {
        this.engine = engine;
    }

    public JSEngine getJSEngine() {
        return engine;
    }

    public JavaSupport getJavaSupport() {
        return javaSupport;
    }

    public boolean hasException() {
        return exception != null;
    }

    /** The pending exception, which is then no longer pending. */
    public JSException getException() {
        JSException e = exception;
        exception = null;
        return e;
    }

    public void setEventListener(Object listener) {
        this.eventListener = listener;
    }

    /** Runs a script; without the engine nothing runs and the result is an exception. */
    public JSValue executeJS(String script, String scriptName) {
        exception = new JSException("JSI engine not present: " + scriptName);
        return null;
    }

    /** Drops the context's globals and pending exception. */
    public void reset() {
        javaSupport.clear();
        exception = null;
    }

    public void dispose() {
        reset();
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
