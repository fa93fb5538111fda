/*
 * SmartClientResult holds a computed JSON object together with a module name, a time cost and a
 * creation timestamp, and can be cached as a string. toJsonString writes these four values under
 * the keys smart_json, module_name, time_cost and init_time_stamp, and parse reads the same keys
 * back. markDiffTime and setPreIsCurrReferrer add string fields to the held JSON object in place,
 * so any later getSmartJson or toJsonString call includes them.
 */
package teltetix;

import org.json.JSONException;
import org.json.JSONObject;

import com.uc.util.base.assistant.CrashLogger;

public class SmartClientResult {
    private JSONObject smartJson;
    private String moduleName;
    private long timeCost;
    /**
     * The constructor sets this to the current time, and newInstance overwrites it with the saved
     * value. Elapsed time is therefore measured from the first creation, not from the latest
     * reload.
     */
    private long initTimeStamp = 0;

    public SmartClientResult(String moduleName, long timeCost, JSONObject smartJson) {
        this.smartJson = smartJson;
        this.moduleName = moduleName;
        this.timeCost = timeCost;
        this.initTimeStamp = System.currentTimeMillis();
    }

    /**
     * Returns null when the text is not valid JSON, when smart_json is missing or not an object,
     * or when time_cost or init_time_stamp is missing or negative; missing numbers default to -1
     * for exactly this check. For example, {"smart_json":{},"time_cost":5} gives null because
     * init_time_stamp falls back to -1. A missing module_name becomes an empty string.
     */
    public static SmartClientResult parse(String result) {
        if (!textutil.MediaMetadataParser.isValidJson(result)) return null;
        try {
            JSONObject resultJson = new JSONObject(result);
            JSONObject smartJson = resultJson.optJSONObject("smart_json");
            String moduleName = resultJson.optString("module_name");
            long timeCost = resultJson.optLong("time_cost", -1);
            long initTimeStamp = resultJson.optLong("init_time_stamp", -1);
            return smartJson == null || timeCost < 0 || initTimeStamp < 0 ? null : newInstance(moduleName, timeCost, smartJson, initTimeStamp);
        } catch (JSONException e) {
            CrashLogger.logException(e);
        }
        return null;
    }

    /**
     * Goes through the public constructor and then restores the saved timestamp over the one the
     * constructor just set.
     */
    private static SmartClientResult newInstance(String moduleName, long timeCost, JSONObject smartJson, long initTimeStamp) {
        SmartClientResult smartClientResult = new SmartClientResult(moduleName, timeCost, smartJson);
        smartClientResult.initTimeStamp = initTimeStamp;
        return smartClientResult;
    }

    // -1 when there is no smart json
    public int getEdgeSaveToNum() {
        // A missing or non-integer edge_cmp_save_to_num reads as 0. That lets callers tell "no
        // smart JSON" (-1) apart from "no count" (0).
        return smartJson != null
                ? smartJson.optInt("edge_cmp_save_to_num", 0)
                : -1;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getTimeCost() {
        return timeCost;
    }

    /**
     * Returns an empty string if serialisation throws. A null smartJson is left out by put, so
     * parse would reject the string this produces.
     */
    public String toJsonString() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("smart_json", smartJson);
            ret.put("module_name", moduleName);
            ret.put("time_cost", timeCost);
            ret.put("init_time_stamp", initTimeStamp);
            return ret.toString();
        } catch (JSONException e) {
            CrashLogger.logException(e);
        }
        return "";
    }

    public void setPreIsCurrReferrer(boolean isPreIsCurrReferrer) {
        if (this.smartJson != null) {
            try {
                // Stored as the strings "1" or "0", not as a boolean. This is a no-op when there
                // is no smart JSON.
                this.smartJson.put("edge_cmp_pre_is_curr_referrer", isPreIsCurrReferrer ? "1" : "0");
            } catch (JSONException e) {
                CrashLogger.logException(e);
            }
        }
    }

    public void markDiffTime() {
        long now = System.currentTimeMillis();
        // For example, with initTimeStamp 1000 and now 4500, "3500" is written. The difference is
        // computed even when smartJson is null, but then it is simply dropped.
        long diffTime = now - initTimeStamp;
        if (this.smartJson != null) {
            try {
                this.smartJson.put("edge_cmp_pre_diff_time", String.valueOf(diffTime));
            } catch (JSONException e) {
                CrashLogger.logException(e);
            }
        }
    }

    @Override
    public String toString() {
        // Leaves out initTimeStamp.
        return "SmartClientResult{" +
                "mClientSmartJson=" + smartJson +
                ", mModuleName='" + moduleName + '\'' +
                ", mTimeCost=" + timeCost +
                '}';
    }

    public JSONObject getSmartJson() {
        return smartJson;
    }
}
