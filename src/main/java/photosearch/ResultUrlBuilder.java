package photosearch;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.HashMap;
import java.util.Map;

/**
 * The stat params of a native photo search: the request's own params, then the camera values the
 * caller has (tab, entry, source, query_from, qc_mode; null ones are left out), the photo's source
 * type and what the answer reports (its stat info, HTTP code and request cost).
 */
public final class ResultUrlBuilder {

    /** The source type of the photo being searched; 0 until a search sets it. */
    public static volatile int sourceType;

    private ResultUrlBuilder() {
    }

    /** A new map of the request params with the search's stat values added. */
    public static HashMap<String, String> buildStatParams(Map<String, String> requestParams, CameraSubTabID tab,
                                                          String entry, String source, String queryFrom,
                                                          String qcMode, int sourceType,
                                                          QuestionSolvedResponseParser.AnswerDataWrapper answer) {
        HashMap<String, String> params = new HashMap<>();
        if (requestParams != null) {
            params.putAll(requestParams);
        }
        fill(params, tab, entry, source, queryFrom, qcMode, sourceType, answer);
        return params;
    }

    /** Adds the search's stat values to the request params themselves; a null map is left alone. */
    public static void fillResultParams(CameraSubTabID tab, String entry, String source, String queryFrom,
                                        String qcMode, int sourceType,
                                        QuestionSolvedResponseParser.AnswerDataWrapper answer,
                                        Map<String, String> requestParams) {
        if (requestParams != null) {
            fill(requestParams, tab, entry, source, queryFrom, qcMode, sourceType, answer);
        }
    }

    private static void fill(Map<String, String> params, CameraSubTabID tab, String entry, String source,
                             String queryFrom, String qcMode, int sourceType,
                             QuestionSolvedResponseParser.AnswerDataWrapper answer) {
        if (tab != null) {
            params.put("tab_type", tab.getTab());
            params.put("sub_tab", tab.getSubTab());
        }
        put(params, "entry", entry);
        put(params, "source", source);
        put(params, "query_from", queryFrom);
        put(params, "qc_mode", qcMode);
        params.put("source_type", String.valueOf(sourceType));
        if (answer != null) {
            if (answer.statInfo != null) {
                for (Map.Entry<String, String> e : answer.statInfo.entrySet()) {
                    put(params, e.getKey(), e.getValue());
                }
            }
            params.put("http_code", String.valueOf(answer.httpCode));
            params.put("request_cost", String.valueOf(answer.requestCost));
        }
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }
}
