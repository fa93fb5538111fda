/*
 * Stand-in for the EFS tracing SDK's attribute map (a tracing service that no public registry
 * serves): attribute values by key, in the order they were put.
 */
package com.efs.tracing;

import java.util.LinkedHashMap;

public class AttributesMap extends LinkedHashMap<String, Object> {

    /** A null key is ignored. */
    @Override
    public Object put(String key, Object value) {
        if (key == null) {
            return null;
        }
        return super.put(key, value);
    }
}
