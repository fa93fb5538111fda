package accountmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party bind refused because that account is already bound to another user (the
 * account server's answer 51003): its status, message and data as the answer gave them. It is
 * handed to the bind listeners and to the "already bound" dialog.
 */
public class BindConfirmEvent {

    private final String json;
    private final int status;
    private final String message;
    private final JSONObject data;

    private BindConfirmEvent(String json, int status, String message, JSONObject data) {
        this.json = json;
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /** The event of the answer's JSON; an empty event when it is missing or not JSON. */
    public static BindConfirmEvent parse(String json) {
        if (json == null || json.isEmpty()) {
            return new BindConfirmEvent(json, 0, "", new JSONObject());
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            return new BindConfirmEvent(json, root.optInt("status"), root.optString("message", ""),
                    data != null ? data : new JSONObject());
        } catch (JSONException e) {
            return new BindConfirmEvent(json, 0, "", new JSONObject());
        }
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** The answer's data object (never null). */
    public JSONObject getData() {
        return data;
    }

    /** The nickname of the user the third-party account is already bound to ("" if none). */
    public String getBoundAccountName() {
        return data.optString("third_party_bind_uid_nickname", "");
    }

    /** The id of the user the third-party account is already bound to ("" if none). */
    public String getBoundAccountDetail() {
        return data.optString("third_party_bind_uid", "");
    }

    /** The answer as received. */
    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "BindConfirmEvent{status=" + status + ", message=" + message + "}";
    }
}
