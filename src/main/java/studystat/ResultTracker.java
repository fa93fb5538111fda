package studystat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Stats of the study camera's question result popup: a question's region re-searched, and the
 * tips that lead from a whole-page result to the single question and back.
 */
public final class ResultTracker {

    private ResultTracker() {
    }

    /** The user adjusted the region of question {@code index} of the photo at {@code queryImg}. */
    public static void trackModifyQuestion(String queryImg, int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("query_img", queryImg != null ? queryImg : "");
        params.put("index", String.valueOf(index));
        StatAgent.onEvent("study_result_modify_question", params);
    }

    /** The "back to the single question's result" tip was shown. */
    public static void trackSingleResultTip(String queryImg, String chid) {
        StatAgent.onEvent("study_result_single_tip_show", tipParams(queryImg, chid));
    }

    /** The "the photo holds several questions, see all results" tip was shown. */
    public static void trackMultiQuestionTip(String queryImg, String chid) {
        StatAgent.onEvent("study_result_multi_tip_show", tipParams(queryImg, chid));
    }

    private static HashMap<String, String> tipParams(String queryImg, String chid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("query_img", queryImg != null ? queryImg : "");
        params.put("chid", chid != null ? chid : "");
        return params;
    }
}
