/*
 * Stand-in for the preload listener of the Apollo media engine (com.uc.apollo.preload), which no
 * public registry serves. See PreLoader.
 */
package com.uc.apollo.preload;

import java.util.HashMap;

/**
 * Hears how a preload task ends: its key, the result (100 for a finished preload), the time it
 * took in milliseconds, the bytes read, the error and its details.
 */
public interface PreloadListener {

    void onInfo(String key, int infoId, int arg1, long arg2, String obj, HashMap<String, String> map);
}
