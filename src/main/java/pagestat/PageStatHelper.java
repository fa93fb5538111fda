package pagestat;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StrUtil;

/** The common stat values of a camera page (its project, source and qc mode) and its spm. */
public final class PageStatHelper {

    private PageStatHelper() {
    }

    /** A new map with the page's project id, source and qc mode; null values are left out. */
    public static Map<String, String> buildParams(String projectId, String source, String qcMode) {
        Map<String, String> params = new HashMap<>();
        put(params, "project_id", projectId);
        put(params, "source", source);
        put(params, "qc_mode", qcMode);
        return params;
    }

    /** The page's spm, its parts joined with dots: ("visual", "edit") gives "visual.edit". */
    public static String buildSpm(String... parts) {
        return StrUtil.buildSpm(parts);
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
