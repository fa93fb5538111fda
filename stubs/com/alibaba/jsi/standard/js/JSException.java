// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard), which no public registry serves.
// The engine is not present: loading it fails, so the app keeps its script workers off.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** An exception a script threw, with its message. */
public class JSException extends JSValue {

    private final String message;

    public JSException(String message) {
        this.message = message;
    }

    public String toString(JSContext context) {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
