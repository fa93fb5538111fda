/*
 * Receives payment outcomes as a JSON response or an error code.
 */
package app.auth;

import org.json.JSONObject;

public interface PayListener {

    public interface PayMarker {
    }

    void onError(String errorCode);

    void onResult(JSONObject response);

    void setCallback(PayMarker marker);
}
