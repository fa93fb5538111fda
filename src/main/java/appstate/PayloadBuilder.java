package appstate;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Builds what carries the shared app state into web pages: the encoded form passed in a page
 * parameter or script, the script that publishes an entry into a page, and the kept copy of each
 * entry for the next session. Changes are told to the listeners of {@link EventBusHolder}.
 */
public final class PayloadBuilder {

    private static final String PREFS_NAME = "app_state";
    /** The page-side object the scripts fill, one property per namespace. */
    private static final String PAGE_STATE = "window.__app_state__";

    private PayloadBuilder() {
    }

    /** The JSON text as URL-safe Base64 of its UTF-8 bytes, without padding or line breaks. */
    public static String encode(String json) {
        if (json == null) {
            return "";
        }
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** A script that merges the JSON object's properties into the page's app state. */
    public static String build(String json) {
        String payload = json == null ? "{}" : json;
        return "(function(){var s=" + PAGE_STATE + "=" + PAGE_STATE + "||{};var d=" + payload
                + ";for(var k in d){if(Object.prototype.hasOwnProperty.call(d,k)){s[k]=d[k];}}})();";
    }

    /** Keeps the entry so that the next session starts with it. */
    public static void save(String key, JSONObject value) {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null || key == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value == null ? null : value.toString())
                .apply();
    }

    /** Tells the listeners of the state that a namespace has changed. */
    public static void broadcast(String namespace, JSONObject data) {
        EventBusHolder.getInstance().notifyChanged(namespace, data);
    }
}
