/*
 * Declares the statistic events that DoodleStatReporter sends, all on the Page_home_default page
 * and built the same way through StatEvent.ofWithArg.
 */
package doodle.stats;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class DoodleStatPoints {
    /**
     * Each point pairs an event name of the form fenlevio_<part> with StrUtil.concat3 of the fixed
     * number string, the same prefix word and the same part, and passes fenlevio last. A new point
     * has to keep the name and the concat3 parts in step.
     */
    public static final StatEvent cmsStat = StatEvent.ofWithArg("Page_home_default", "fenlevio_cms", StrUtil.concat3("8937521", "fenlevio", "cms"), "fenlevio");
    public static final StatEvent webviewStat = StatEvent.ofWithArg("Page_home_default", "fenlevio_webview", StrUtil.concat3("8937521", "fenlevio", "webview"), "fenlevio");
    public static final StatEvent s0Stat = StatEvent.ofWithArg("Page_home_default", "fenlevio_s0", StrUtil.concat3("8937521", "fenlevio", "s0"), "fenlevio");
    public static final StatEvent holderStat = StatEvent.ofWithArg("Page_home_default", "fenlevio_holder", StrUtil.concat3("8937521", "fenlevio", "holder"), "fenlevio");
    public static final StatEvent s1Stat = StatEvent.ofWithArg("Page_home_default", "fenlevio_s1", StrUtil.concat3("8937521", "fenlevio", "s1"), "fenlevio");
    public static final StatEvent s2Stat = StatEvent.ofWithArg("Page_home_default", "fenlevio_s2", StrUtil.concat3("8937521", "fenlevio", "s2"), "fenlevio");
    public static final StatEvent selfStat = StatEvent.ofWithArg("Page_home_default", "fenlevio_self", StrUtil.concat3("8937521", "fenlevio", "self"), "fenlevio");
    /**
     * These four are final but assigned in the static block below, which runs once when the class
     * is loaded.
     */
    public static final StatEvent timeoutStat;
    public static final StatEvent nativeCmsStat;
    public static final StatEvent nativeS0Stat;
    public static final StatEvent actionDownStat;

    static {
        StatEvent.ofWithArg("Page_home_default", "fenlevio_useraction", StrUtil.concat3("8937521", "fenlevio", "useraction"), "fenlevio");
        timeoutStat = StatEvent.ofWithArg("Page_home_default", "fenlevio_timeout", StrUtil.concat3("8937521", "fenlevio", "timeout"), "fenlevio");
        // Native points use "nativedoodle" in the name and the concat3 part but keep "fenlevio"
        // as the last argument.
        nativeCmsStat = StatEvent.ofWithArg("Page_home_default", "nativedoodle_cms", StrUtil.concat3("8937521", "nativedoodle", "cms"), "fenlevio");
        nativeS0Stat = StatEvent.ofWithArg("Page_home_default", "nativedoodle_s0", StrUtil.concat3("8937521", "nativedoodle", "s0"), "fenlevio");
        // actionDownStat uses the two-word part action_down in both its name and its concat3 call.
        actionDownStat = StatEvent.ofWithArg("Page_home_default", "fenlevio_action_down", StrUtil.concat3("8937521", "fenlevio", "action_down"), "fenlevio");
    }
}
