/*
 * Service that reports one event as a map from string keys to arbitrary values.
 */
package app.service.api;

import java.util.Map;

import app.service.ServiceHandle;

public interface MapEventService extends ServiceHandle {
    void reportMap(Map<String, Object> data);
}
