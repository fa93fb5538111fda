/*
 * Reports two read-model statistics events through StatAgent. One fires when the read-model tip is
 * requested and carries the URL and five flags. The other records the over-limit check with its
 * URL, the raw over-limit string and the result. Both events are built once in the static
 * initializer and reused on every call.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;

public class NovelReadRalroRio {
    private static transient ISurgeon $surgeonFlag;

    private static final StatEvent showTipCallEvent;
    private static final StatEvent onShowEvent;

    static {
        // Both events share the page, argument and "novel" value and differ only in event name, so
        // the two kinds of report are told apart by that name.
        showTipCallEvent = StatEvent.ofWithArg("Page_external_web", "novel_read_model_show_tip_call", StrUtil.concat3("9132271", "0", "0"), "novel");
        onShowEvent = StatEvent.ofWithArg("Page_external_web", "novel_read_model_on_show", StrUtil.concat3("9132271", "0", "0"), "novel");
    }

    public static void reportReadModelShow(String url, boolean hasMethodName, boolean isNetworkUrl, boolean urlEqualsCurUrl, boolean showTip, boolean playLottie) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{url, hasMethodName, isNetworkUrl, urlEqualsCurUrl, showTip, playLottie});
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // Each boolean is encoded as "1" for true and "0" for false, so showTip=true with
        // playLottie=false gives showTip "1" and playLottie "0".
        params.put("hasMethodName", hasMethodName ? "1" : "0");
        params.put("isNetWorkUrl", isNetworkUrl ? "1" : "0");
        params.put("urlEqualCurUrl", urlEqualsCurUrl ? "1" : "0");
        params.put("showTip", showTip ? "1" : "0");
        params.put("playLottie", playLottie ? "1" : "0");
        StatAgent.onCustomEvent(19999, showTipCallEvent, params);
    }

    public static void reportOverLimit(String url, String isOverLimit, boolean result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{url, isOverLimit, result});
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // isOverLimit is passed through as given, unlike result, which is encoded as "1" or "0".
        params.put("isOverLimit", isOverLimit);
        params.put("result", result ? "1" : "0");
        StatAgent.onCustomEvent(19999, onShowEvent, params);
    }
}
