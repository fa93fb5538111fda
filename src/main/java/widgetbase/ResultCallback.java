package widgetbase;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the data of a home-screen widget: the content fetched for it as JSON (an empty object
 * when the content could not be parsed) and an error, null when there is none.
 */
public interface ResultCallback {
    void onResult(JSONObject data, String error);
}
