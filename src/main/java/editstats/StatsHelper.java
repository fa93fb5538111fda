package editstats;

import java.util.Map;

/**
 * Stat parameters of the edit page's conflict dialog: which kind of edit asked to be confirmed.
 */
public final class StatsHelper {

    private StatsHelper() {
    }

    /** Notes the conflict's kind (e.g. "crop", "other") in the dialog's stat parameters. */
    public static void put(Map<String, String> params, String statType) {
        if (params == null || statType == null) {
            return;
        }
        params.put("conflict_type", statType);
    }
}
