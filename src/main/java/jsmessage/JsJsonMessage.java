package jsmessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The data of a JS event given as JSON text: it is the JSON object the text holds (receivers take
 * the event data as a JSONObject), empty when the text is not a JSON object.
 */
public class JsJsonMessage extends JSONObject {

    public JsJsonMessage(String json) {
        super();
        if (json == null) {
            return;
        }
        try {
            JSONObject source = new JSONObject(json);
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                put(key, source.opt(key));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object leaves the message empty.
        }
    }
}
