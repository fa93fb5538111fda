/*
 * Callback receiving a progress fraction, a state code and a map of extra details.
 */
package com.alrivik.ai.oss;

import java.util.Map;

public interface ProgressListener {
    void onProgress(float progress, int state, Map<String, Object> otherParams);
}
