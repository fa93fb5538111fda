/*
 * Receives one result as a JSON object, as plain text, or as an opaque tagged payload.
 */
package auth.sms;

import org.json.JSONObject;

public interface JsonListener {
    void onJsonResult(JSONObject json);
    void onTextResult(String text);
    void onPayloadResult(ListenerTag tag);

    interface ListenerTag {
    }
}
