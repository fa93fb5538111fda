/*
 * Loads the AI picture page's cut options and activities from two CMS data resources and keeps
 * each as a list. fetch reads each resource as a JSON array, parse turns each object into an
 * AiCutOptionData, and the getters return whatever lists the last fetch stored, which are empty
 * before any fetch.
 */
package cutoption;

import com.talvovex.cms.AiCutOptionData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cms.CmsConfig;

/**
 * Holds the AI picture page's options and activities, read from their CMS data resources. fetch
 * rereads both; until then, and when the CMS has none, the lists are empty.
 */
public final class AiCutOptionManager {

    private static final String RES_CUT_OPTION = "cms_ai_pic_cut_option";
    private static final String RES_ACTIVITY = "cms_ai_pic_cut_option_activity";

    private static final AiCutOptionManager INSTANCE = new AiCutOptionManager();

    /**
     * Volatile so that a list stored by fetch on one thread is seen by getters on another; fetch
     * replaces each list whole rather than editing it.
     */
    private volatile List<AiCutOptionData> cutOptions = Collections.emptyList();
    private volatile List<AiCutOptionData> activityData = Collections.emptyList();

    private AiCutOptionManager() {
    }

    public static AiCutOptionManager getInstance() {
        return INSTANCE;
    }

    /** Rereads the options and the activities from the CMS cache. */
    public void fetch() {
        // The two reads are separate, so a getter called between them can see new options
        // alongside old activities.
        cutOptions = parse(CmsConfig.readData(false, RES_CUT_OPTION));
        activityData = parse(CmsConfig.readData(false, RES_ACTIVITY));
    }

    public List<AiCutOptionData> getCutOptions() {
        return cutOptions;
    }

    public List<AiCutOptionData> getActivityData() {
        return activityData;
    }

    /**
     * A null or empty array gives an empty list; entries that are not objects are skipped, and
     * missing string fields become "".
     */
    private static List<AiCutOptionData> parse(JSONArray array) {
        if (array == null || array.length() == 0) {
            return Collections.emptyList();
        }
        List<AiCutOptionData> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            List<String> options = new ArrayList<>();
            JSONArray values = item.optJSONArray("options");
            if (values != null) {
                for (int j = 0; j < values.length(); j++) {
                    // Empty or missing option strings are dropped, so ["a", ""] keeps only "a".
                    String value = values.optString(j, "");
                    if (!value.isEmpty()) {
                        options.add(value);
                    }
                }
            }
            result.add(new AiCutOptionData(item.optString("gen_type", ""), item.optString("file_from", ""),
                    item.optString("url_pattern", ""), item.optString("title", ""), options,
                    item.optString("icon", ""), item.optString("link", "")));
        }
        return result;
    }
}
