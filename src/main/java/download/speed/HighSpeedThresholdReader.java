/*
 * Supplies the high-speed threshold that SpeedMonitor loads lazily. It reads the CMS JSON array
 * "cms_cloud_app_grade_guide_config", takes the first config, then the first entry of its "items",
 * then that entry's "dl_high_speed" integer.
 */
package download.speed;

import cms.CmsConfig;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HighSpeedThresholdReader implements Function0 {
    @Override
    public final Object invoke() {
        // Any missing level or any thrown error gives 2.
        try {
            JSONArray configs = CmsConfig.getJsonArray(true, "cms_cloud_app_grade_guide_config");
            JSONObject config;
            JSONArray items;
            JSONObject item;
            if (configs != null && (config = configs.optJSONObject(0)) != null
                    && (items = config.optJSONArray("items")) != null && (item = items.optJSONObject(0)) != null) {
                // optInt also returns 2 when the key is absent or cannot be read as a number.
                return item.optInt("dl_high_speed", 2);
            }
        } catch (Throwable e) {
            // falls through to the default
        }
        return 2;
    }
}
