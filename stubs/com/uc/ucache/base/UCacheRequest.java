/*
 * Stand-in for the UCache SDK's UCacheRequest (com.uc.ucache.base), which no public registry
 * serves: one download the bundle cache asks its HTTP client for.
 */
package com.uc.ucache.base;

import java.util.HashMap;
import java.util.Map;

public class UCacheRequest {
    /** How soon the request should be served. */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        URGENT
    }

    /** Asks for the upgrade info of bundles. */
    public static final int REQUEST_TYPE_UPGRADE = 0;
    /** Downloads a bundle package. */
    public static final int REQUEST_TYPE_BUNDLE = 1;
    /** Downloads a patch of a bundle package. */
    public static final int REQUEST_TYPE_PATCH = 2;

    public int requestType;
    public String name;
    public String url;
    public String savePath;
    public Priority priority = Priority.NORMAL;
    /** Further data, e.g. "bundle_name" and "version_name". */
    public Map<String, Object> extras = new HashMap<>();
}
