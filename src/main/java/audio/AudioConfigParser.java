package audio;

import org.json.JSONObject;

import app.operation.ResponseParser;

/**
 * Reads the listening (audio) configuration that the operation service sends under its key: the
 * response's "data" object, or the whole response without one. The parser keeps the last one read
 * for the audio features; the operation result itself carries nothing.
 */
public final class AudioConfigParser implements ResponseParser<Void> {

    private static volatile JSONObject lastConfig;

    private AudioConfigParser() {
    }

    public static AudioConfigParser create() {
        return new AudioConfigParser();
    }

    @Override
    public Void parse(JSONObject json) {
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            lastConfig = data != null ? data : json;
        }
        return null;
    }

    /** The configuration read last, or null before the first response. */
    public static JSONObject getLastConfig() {
        return lastConfig;
    }

    /** A string value of the configuration read last, or fallback. */
    public static String getString(String key, String fallback) {
        JSONObject config = lastConfig;
        return config == null ? fallback : config.optString(key, fallback);
    }
}
