package parser;

import app.operation.ResponseParser;

import org.json.JSONObject;

/**
 * Parser of the reading center's check-in operation: the answer is kept as the JSON object the
 * server sent, which is the type the check-in action carries.
 */
public class CheckInParser implements ResponseParser<JSONObject> {

    @Override
    public JSONObject parse(JSONObject resp) {
        return resp;
    }
}
