package shelfop;

import app.operation.ResponseParser;

import org.json.JSONObject;

/**
 * Parser of the reading center's bookshelf banner (ShelfBannerKeys). The tree gives no layout of its answer, so the answer is
 * kept as the JSON object the server sent.
 */
public class ShelfBannerParser implements ResponseParser<JSONObject> {

    @Override
    public JSONObject parse(JSONObject resp) {
        return resp;
    }
}
