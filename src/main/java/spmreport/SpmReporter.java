package spmreport;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;

/**
 * Sends what the SPM (page position) monitoring finds: a page or view whose position code is
 * missing or wrong is reported with the code seen and what is wrong with it.
 */
public class SpmReporter {

    /**
     * Reports one finding: the page it was on, the position code seen there (may be empty) and
     * what is wrong with it.
     */
    public void report(String page, String spm, String problem) {
        HashMap<String, String> params = StatAgent.createParams();
        params.put("page", page != null ? page : "");
        params.put("spm", spm != null ? spm : "");
        params.put("problem", problem != null ? problem : "");
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "spm_monitor", "spm_problem", params);
    }
}
