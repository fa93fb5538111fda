package webnovel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "webExt" value of a shelf book: a JSON string that carries the web novel id under "novelid",
 * the key QuavaNex.getWebNovelId reads back.
 */
public final class WebNovelExt {

    private WebNovelExt() {
    }

    public static String fromWebNovelId(String webNovelId) {
        JSONObject json = new JSONObject();
        try {
            json.put("novelid", webNovelId);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
