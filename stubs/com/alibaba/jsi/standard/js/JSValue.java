// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard), which no public registry serves.
// The engine is not present: loading it fails, so the app keeps its script workers off.
package com.alibaba.jsi.standard.js;

/** A value held by the engine; delete() releases it. */
public class JSValue {

    private boolean deleted;

    public void delete() {
        deleted = true;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
