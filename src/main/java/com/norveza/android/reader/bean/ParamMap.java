/*
 * Wraps a HashMap of string parameters and skips null keys on both put and lookup. putParams
 * merges another map, and its entries replace existing equal keys.
 */
package com.norveza.android.reader.bean;

import java.util.HashMap;
import java.util.Map;

public class ParamMap
{

    private Map<String, String> params;

    public ParamMap() {
        params = new HashMap<>();
    }

    /**
     * A null key returns null without touching the map.
     */
    public String getParam(String s) {
        String s1;
        if (s == null) {
            s1 = null;
        } else  {
            s1 = (String)params.get(s);
        }
        return s1;

    }

    /**
     * Returns the backing map itself, so changes made through it bypass the null-key checks.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void putParams(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            params.putAll(map);
        }
    }

    public void putParam(String s, String s1) {
        if (s != null) {
            params.put(s, s1);
        }
    }
}
