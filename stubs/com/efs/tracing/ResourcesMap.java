/*
 * Stand-in for the EFS tracing SDK's resource map (a tracing service that no public registry
 * serves): the dimensions a tracer adds to every span it builds. Safe to use from several
 * threads; putting a null value removes the key.
 */
package com.efs.tracing;

import java.util.concurrent.ConcurrentHashMap;

public class ResourcesMap extends ConcurrentHashMap<String, Object> {

    @Override
    public Object put(String key, Object value) {
        if (key == null) {
            return null;
        }
        if (value == null) {
            return remove(key);
        }
        return super.put(key, value);
    }
}
