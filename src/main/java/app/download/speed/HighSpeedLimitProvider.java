/*
 * Supplies the high-speed limit that DownloadSpeedMonitor reads lazily, taken from the first item
 * of the first group in a config array.
 */
package app.download.speed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

import cms.CmsConfig;

public final class HighSpeedLimitProvider implements Function0 {
    // Falls back to 2 when the config is missing or cannot be read.
    @Override
    public final Object invoke() {
        Object result;
        try {
            JSONArray configs = CmsConfig.getJsonArray(true, "cms_cloud_app_grade_guide_config");
            Integer limit = null;
            if (configs != null) {
                JSONObject group = configs.optJSONObject(0);
                if (group != null) {
                    JSONArray items = group.optJSONArray("items");
                    if (items != null) {
                        JSONObject item = items.optJSONObject(0);
                        if (item != null) {
                            // For [{"items":[{"dl_high_speed":5}]}] this yields 5. A missing or
                            // non-numeric key gives 2 here, and a missing level above leaves limit
                            // null.
                            limit = item.optInt("dl_high_speed", 2);
                        }
                    }
                }
            }
            result = limit;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A failure wrapped by createFailure becomes null, so a thrown error and a missing value
        // share the same default.
        Integer num = (Integer) ((result instanceof Result.Failure) ? null : result);
        return Integer.valueOf(num != null ? num.intValue() : 2);
    }
}
