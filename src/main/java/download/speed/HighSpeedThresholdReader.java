package download.speed;

import cms.CmsConfig;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads dl_high_speed from the first item of the first config entry, falling back to 2.
 */
public final class HighSpeedThresholdReader implements Function0 {
    @Override
    public final Object invoke() {
        Object result;
        try {
            JSONArray configs = CmsConfig.getJsonArray(true, "cms_cloud_app_grade_guide_config");
            JSONObject config;
            JSONArray items;
            JSONObject item;
            Integer threshold;
            if (configs != null && (config = configs.optJSONObject(0)) != null
                    && (items = config.optJSONArray("items")) != null && (item = items.optJSONObject(0)) != null) {
                // An item without the key also yields 2.
                threshold = item.optInt("dl_high_speed", 2);
            } else {
                threshold = null;
            }
            result = Result.constructor_impl(threshold);
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        // Any missing level or any thrown error ends here as a failure or null, and either one
        // gives 2.
        Integer threshold = (Integer) (!Result.isFailure_impl(result) ? result : null);
        return threshold != null ? threshold.intValue() : 2;
    }
}
