package certificate.export;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Helpers of the online certificate task's face crop requests.
 */
public final class FaceCropCalculator {

    private FaceCropCalculator() {
    }

    /**
     * Adds the extra values to the JSON object of the request parameters (an empty or missing one
     * starts a new object). With overwrite, an extra value replaces one already there; otherwise
     * the existing value is kept.
     */
    public static String mergeParams(String params, Map<String, String> extra, boolean overwrite) throws JSONException {
        JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                if (overwrite || !json.has(entry.getKey())) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return json.toString();
    }
}
