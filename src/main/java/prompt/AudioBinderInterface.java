package prompt;

import app.operation.Action2;
import app.operation.ResponseParser;

import org.json.JSONObject;

/**
 * Operation action and parser of the "my" tab prompt (sent with AccountExitAction's prompt state).
 * The tree names no operation action for it, so the action name stays empty: the server answers
 * nothing for it and the callers keep their defaults until a name is given. The tree gives no
 * layout of its answer either, so the answer is kept as the JSON object the server sent.
 */
public class AudioBinderInterface implements ResponseParser<JSONObject> {

    public static final Action2<JSONObject> KEY = new Action2<>("");

    @Override
    public JSONObject parse(JSONObject resp) {
        return resp;
    }
}
