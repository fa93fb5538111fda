/*
 * Reports four events of the login hand-off to the stat agent, each built once as a static
 * StatEvent with fixed page and event names. Every report fills a map with the caller's business
 * name and a bound or unbound phone flag; the toast show is sent as an exposure, the open-button
 * tap as a click, and the login request and login end as custom events.
 */
package com.alrivik.provider;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class LoginStatistics {

    private static final StatEvent requestLoginStat = StatEvent.ofWithArg("Page_user_logining","request_quark_log_in", StrUtil.concat3("12054954","one_click_login","0"),"quark_login");
    private static final StatEvent toastShowStat = StatEvent.ofWithArg("Page_user_logining", "logged_toast_show", StrUtil.concat3("12054954","one_click_login","toast"),"quark_login");
    private static final StatEvent toastOpenBtnStat = StatEvent.ofWithArg("Page_user_logining","logged_toast_open_btn_click", StrUtil.concat3("12054954","one_click_login","btn"),"quark_login");
    private static final StatEvent loginEndStat = StatEvent.ofWithArg("Page_user_logining", "request_quark_log_in_end", StrUtil.concat3("12054954","one_click_login","0"), "quark_login");

    public static void reportToastOpenClick(String backName, boolean complianceBoolean){
        HashMap<String, String> map = new HashMap<>();
        map.put("business_name", backName);
        // complianceBoolean true maps to "bound" and false to "unbound"; the same mapping is used
        // in every report here.
        map.put("is_bind_phone", complianceBoolean ? "bound" : "unbound");
        StatAgent.statClick(toastOpenBtnStat, map);
    }

    public static void reportToastShow(String backName, boolean complianceBoolean){
        HashMap<String, String> map = new HashMap<>();
        map.put("business_name", backName);
        map.put("is_bind_phone", complianceBoolean ? "bound" : "unbound");
        StatAgent.statExposure(toastShowStat, map);
    }

    public static void reportLoginRequest(String backName, boolean complianceBoolean, boolean hasLogin){
        HashMap<String, String> map = new HashMap<>();
        map.put("business_name", backName);
        map.put("is_bind_phone", complianceBoolean ? "bound" : "unbound");
        // Only the login request report carries a login_status entry, "logged" or "not_logged".
        map.put("login_status", hasLogin ? "logged" : "not_logged");
        StatAgent.statCustom(requestLoginStat, map);
    }

    /**
     * reason goes under end_reason; callers in this package pass "close_login_dialog" when the
     * login window is cancelled and "get_login_status_return" after the open tap.
     */
    public static void reportLoginEnd(String backName, boolean complianceBoolean, boolean hasLogin, String reason){
        HashMap<String, String> map = new HashMap<>();
        map.put("business_name", backName);
        map.put("is_bind_phone", complianceBoolean ? "bound" : "unbound");
        map.put("end_reason", reason);
        StatAgent.statCustom(loginEndStat, map);
    }
}
