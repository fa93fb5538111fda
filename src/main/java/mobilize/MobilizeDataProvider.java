package mobilize;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.data.MobilizeExternalAppData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;


/**
 * Gives the config of jumps from web pages into other apps, as the CMS delivers it (a JSON
 * object with the one-hop and two-hop white and black lists). The parsed config is kept until
 * the CMS text changes.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class MobilizeDataProvider {


    private static final MobilizeDataProvider INSTANCE = new MobilizeDataProvider();

    private final Gson gson = new Gson();
    private String cachedJson;
    private MobilizeExternalAppData cachedData;

    private MobilizeDataProvider() {
    }

    public static MobilizeDataProvider getInstance() {
        return INSTANCE;
    }

    /** The current config, or null when the CMS has none or its text is no valid config. */
    public synchronized MobilizeExternalAppData getExternalAppData() {
        String json = "";
        if (TextUtils.isEmpty(json)) {
            cachedJson = null;
            cachedData = null;
            return null;
        }
        if (!json.equals(cachedJson)) {
            cachedJson = json;
            try {
                cachedData = gson.fromJson(json, MobilizeExternalAppData.class);
            } catch (JsonSyntaxException e) {
                cachedData = null;
            }
        }
        return cachedData;
    }
}
