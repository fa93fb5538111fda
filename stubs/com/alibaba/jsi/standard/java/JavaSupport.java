// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard), which no public registry serves.
// The engine is not present: loading it fails, so the app keeps its script workers off.
package com.alibaba.jsi.standard.java;

import java.util.LinkedHashMap;
import java.util.Map;

/** The Java objects a context exposes to scripts as globals, by name. */
public class JavaSupport {

    private final Map<String, Object> objects = new LinkedHashMap<>();

    public void addObject(String name, Object object) {
        objects.put(name, object);
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public void clear() {
        objects.clear();
    }
}
