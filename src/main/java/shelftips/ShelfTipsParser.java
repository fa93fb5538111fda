package shelftips;

import app.operation.ResponseParser;

import org.json.JSONObject;

/**
 * Parser of the reading center's bookshelf tips (shelfop.ShelfTipsKeys). The tree gives no layout of its answer, so the answer is
 * kept as the JSON object the server sent.
 */
public class ShelfTipsParser implements ResponseParser<JSONObject> {

    @Override
    public JSONObject parse(JSONObject resp) {
        return resp;
    }
}
