/*
 * Reports statistics for the share-code backflow popup and the token share flow. Popup show, click
 * and close go through StatAgent with three StatEvents built at class load. Request, result and
 * back actions go through PageTracker.trackEvent with a map built for each call. The build, reflux
 * and verify reports start from commonParams, and the other PageTracker reports build their own
 * map with ev_ct set to code_share.
 */
package app.share2;

import androidx.annotation.NonNull;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.PageTracker;
import com.alrivik.feature.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class BackflowStats {
    public static final int DEFAULT_VALUE = 0;
    private static final StatEvent closeEvent;
    private static final StatEvent clickEvent;
    private static final StatEvent showEvent;

    static {
        String pageName = "Page_home_default";
        String cnt = "8937521";
        String evID = "backflow_popup";
        String ev_ac_show = "show";
        String ev_ac_click = "click";
        showEvent = StatEvent.ofWithArg(pageName, evID + "_show", StrUtil.concat3(cnt, evID, ev_ac_show), "code_share");
        clickEvent = StatEvent.ofWithArg(pageName, evID + "_click", StrUtil.concat3(cnt, evID, ev_ac_click), "code_share");
        closeEvent = StatEvent.ofWithArg(pageName, "backflow_click_close", StrUtil.concat3(cnt, evID, ev_ac_click), "code_share");
    }

    @NonNull
    private static Map<String, String> commonParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        // user_state is 1 when logged in and 0 otherwise, read at each call. A new map is returned
        // every time, so callers may add keys to it freely.
        String userState = AccountManager.getInstance().isLoggedIn() ? "1" : "0";
        hashMap.put("ev_ct", "ucminicode");
        hashMap.put("app", "QUARKNETDISK");
        hashMap.put("user_state", userState);
        return hashMap;
    }

    public static void reportOpenUrl(String shareCode, String businessCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "code_share");
        hashMap.put("business_code", businessCode);
        hashMap.put("share_code", shareCode);
        // Unlike the reports built on commonParams, this one passes an empty fourth argument and
        // no login flag.
        PageTracker.trackEvent(
                null,
                19999,
                "open_u_token_url",
                "",
                hashMap);
    }

    public static void reportBuildRequest(String shareCode, String businessCode) {
        Map<String, String> map = commonParams();
        map.put("share_code", shareCode);
        map.put("business_code", businessCode);
        PageTracker.trackEvent(
                null,
                19999,
                "build_request_code",
                "8937521",
                map);
    }

    public static void reportShareResult(boolean success, String msg, String errorCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "code_share");
        hashMap.put("code", success ? "1" : "0");
        // Exactly one of msg and error_code is sent: msg on success, error_code on failure. The
        // code value (1 or 0) and the event name switch to match.
        if (success) {
            hashMap.put("msg", msg);
        } else {
            hashMap.put("error_code", errorCode);
        }
        PageTracker.trackEvent(
                null,
                19999,
                success ? "share_action_success" : "share_action_failure",
                "",
                hashMap);
    }

    public static void reportShareClick(String businessCode, String code, String shareCode, String url) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("business_code", businessCode);
        hashMap.put("code", code);
        hashMap.put("share_code", shareCode);
        hashMap.put("url", url);
        // Sent through StatAgent with the prebuilt clickEvent rather than through PageTracker.
        StatAgent.onClickWithParams(clickEvent, hashMap);
    }

    public static void reportClose() {
        // Sends closeEvent with no extra parameters.
        StatAgent.onClick(closeEvent);
    }

    public static void reportPopupShow(String businessCode, String code, String shareCode, String url, long showTime) {
        HashMap hashMap = new HashMap();
        hashMap.put("business_code", businessCode);
        hashMap.put("code", code);
        hashMap.put("share_code", shareCode);
        hashMap.put("url", url);
        // showTime is sent as its decimal string; for example, 1500 becomes "1500".
        hashMap.put("show_time", "" + showTime);
        StatAgent.onExposure(showEvent, hashMap);
    }


    public static void reportRefluxRequest(String token) {
        Map<String, String> map = commonParams();
        map.put("token", token);
        PageTracker.trackEvent(
                null,
                19999,
                "reflux_request_code",
                "8937521",
                map);
    }

    public static void reportBackAction(boolean success, String shareCode, String businessCode, String errorCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "code_share");
        hashMap.put("business_code", businessCode);
        hashMap.put("share_code", shareCode);
        // error_code is added only on failure; otherwise success and failure differ only in event
        // name.
        if (!success) {
            hashMap.put("error_code", errorCode);
        }
        PageTracker.trackEvent(
                null,
                19999,
                success ? "back_action_success" : "back_action_failure",
                "",
                hashMap);
    }

    public static void reportVerifyFail(String text) {
        Map<String, String> map = commonParams();
        // The text that failed verification is sent unchanged under clipboard_text.
        map.put("clipboard_text", text);
        PageTracker.trackEvent(
                null,
                19999,
                "reflux_verify_fail",
                "8937521",
                map);
    }
}
