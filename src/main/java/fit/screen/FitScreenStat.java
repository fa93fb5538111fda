/*
 * Reports fit-screen statistics through StatAgent. Each public method builds a fresh map holding
 * the page URL and its host, then sends it as a custom event under the same event id, using one of
 * two fixed event definitions.
 */
package fit.screen;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

public class FitScreenStat {

    private static final StatEvent smStat =
            StatEvent.create(
                    "",
                    "fit_screen_from_sm",
                    ParamBuilder.build("0", "0", "0"),
                    "fit_screen");


    private static final StatEvent clickStat =
            StatEvent.create(
                    "",
                    "clk_tb_fit_screen",
                    ParamBuilder.build("0", "0", "0"),
                    "fit_screen");


    /**
     * Adds a state parameter of "1" when support is true and "0" otherwise.
     */
    public static void reportClick(boolean support, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", URLUtil.getHost(url));
        params.put("state", support ? "1" : "0");
        StatAgent.reportCustom(19999, clickStat, params);
    }

    /**
     * Unlike a click report, this sends no state parameter.
     */
    public static void reportShow(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("host", URLUtil.getHost(url));
        StatAgent.reportCustom(19999, smStat, params);
    }
}
