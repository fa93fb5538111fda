/*
 * Service that sends one named event with its payload as an org.json JSONObject.
 */
package app.service.api;

import org.json.JSONObject;

import app.service.ServiceHandle;

public interface JsonEventService extends ServiceHandle {
    void sendJson(String event, JSONObject data);
}
