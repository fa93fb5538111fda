package stat;

import com.alrivik.business.stat.StatContext;

import java.util.HashMap;

/** The result stat of one camera asset image load: url, key, cost, status code, size or error. */
public final class AssetLoadStat {

    private AssetLoadStat() {
    }

    public static void report(HashMap<String, String> args) {
        StatContext.trackEvent(null, 19999, "camera_asset_load_image_result", null, args);
    }
}
