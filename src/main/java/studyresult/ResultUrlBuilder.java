package studyresult;

import java.util.HashMap;
import java.util.Map;

/**
 * The params of a study result page: the result's request context (its stat params and extras),
 * then the camera's scene, sub tab, source, qc mode and page index (null values are left out),
 * then the presenter's extra params; later values win on equal keys.
 */
public final class ResultUrlBuilder {

    private ResultUrlBuilder() {
    }

    /** A new map of the result page's params. */
    public static HashMap<String, String> build(Map<String, String> requestContext, String scene, String subTab,
                                                String source, String qcMode, int pageIndex,
                                                Map<String, String> extraParams) {
        HashMap<String, String> params = new HashMap<>();
        putAll(params, requestContext);
        put(params, "scene", scene);
        put(params, "sub_tab", subTab);
        put(params, "source", source);
        put(params, "qc_mode", qcMode);
        params.put("page_index", String.valueOf(pageIndex));
        putAll(params, extraParams);
        return params;
    }

    private static void putAll(Map<String, String> params, Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                put(params, e.getKey(), e.getValue());
            }
        }
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }
}
