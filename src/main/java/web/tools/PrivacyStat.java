/*
 * Holds privacy and toolbox statistic events for the external web page and reports the privacy
 * ones. reportShow sends an exposure event and reportClick sends a click event. Both take their
 * parameters from buildParams, which reads the current preset-word CMS data each time it is
 * called.
 */
package web.tools;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.integration.presetword.bean.PresetWordCmsData;

import java.util.HashMap;
import java.util.Map;

import presetword.PresetWordManager;
import spm.ParamBuilder;
import stat.StatEvent;

public class PrivacyStat {

    /**
     * All four events share the page name, the first spm segment and the category. They differ
     * only in the event name and the last two segments.
     */
    private static final StatEvent showStat =
            StatEvent.create(
                    "Page_external_web",
                    "privacy_show",
                    ParamBuilder.build("9132271", "privacy", "show"),
                    "experienceone");

    private static final StatEvent clickStat =
            StatEvent.create(
                    "Page_external_web",
                    "privacy_click",
                    ParamBuilder.build("9132271", "privacy", "click"),
                    "experienceone");
    private static final StatEvent toolboxShowStat =
            StatEvent.create(
                    "Page_external_web",
                    "toolbox_show",
                    ParamBuilder.build("9132271", "toolbox", "show"),
                    "experienceone");
    private static final StatEvent toolboxClickStat =
            StatEvent.create(
                    "Page_external_web",
                    "toolbox_click",
                    ParamBuilder.build("9132271", "toolbox", "click"),
                    "experienceone");

    /**
     * Returns a fresh map that holds task_id as a string when CMS data exists, and an empty map
     * otherwise, so a report is still sent without it.
     */
    private static Map<String, String> buildParams() {
        Map<String, String> args = new HashMap<>();
        PresetWordCmsData cmsData = PresetWordManager.getInstance().getCmsData();
        if (cmsData != null) {
            args.put("task_id", "" + cmsData.taskId);
        }
        return args;
    }

    public static void reportShow() {
        Map<String, String> params = buildParams();
        StatAgent.reportExposure(showStat, params);
    }

    public static void reportClick() {
        Map<String, String> params = buildParams();
        StatAgent.reportClick(clickStat, params);
    }

}
