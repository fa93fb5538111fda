/*
 * Reports two read-mode events through StatAgent, each as a map of string values sent under event
 * id 19999 with a prebuilt StatEvent for the external web page.
 */
package app.feature;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

/**
 * 统计一下入口数据
 */
public class NovelReadModelStats {

    /**
     * Both events share the same page name, build parameters and category, and differ only in
     * event name.
     */
    private static final StatEvent showTipKey = StatEvent.create("Page_external_web", "novel_read_model_show_tip_call",
            ParamBuilder.build("9132271", "0", "0"), "novel");
    private static final StatEvent onShowKey = StatEvent.create("Page_external_web", "novel_read_model_on_show",
            ParamBuilder.build("9132271", "0", "0"), "novel");

    /**
     * Each boolean is sent as "1" for true and "0" for false, so a call with showTip true and
     * playLottie false records showTip=1 and playLottie=0.
     */
    public static void reportReadModelShow(String url, boolean hasMethodName, boolean isNetWorkUrl, boolean urlEqualCurUrl, boolean showTip, boolean playLottie) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("hasMethodName", hasMethodName ? "1" : "0");
        map.put("isNetWorkUrl", isNetWorkUrl ? "1" : "0");
        map.put("urlEqualCurUrl", urlEqualCurUrl ? "1" : "0");
        map.put("showTip", showTip ? "1" : "0");
        map.put("playLottie", (!playLottie) ? "0" : "1");
        StatAgent.trackEvent(19999, showTipKey, map);
    }

    public static void reportOverLimit(String url, String isOverLimit, boolean result) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        // isOverLimit is passed through exactly as given, unlike result, which is turned into "1"
        // or "0".
        map.put("isOverLimit", isOverLimit);
        map.put("result", result ? "1" : "0");
        StatAgent.trackEvent(19999, onShowKey, map);
    }
}
