/*
 * Reports URL-security warning events to StatAgent. Each event is a static StatEvent, built once
 * at class load from a shared page name, its own event name, a three-part path ending in display
 * or click, and an alert argument. Each report method builds a new HashMap of host and full URL,
 * plus a risk_type string except in reportScamWarn, then sends it. Display, ban and redirect
 * events go through statExposure; click events and the scam warning go through statEvent.
 * UrlSecurityDialog passes the scan's subResult, converted to text, as the risk type.
 */
package com.alrivik.feature.urlsecurity;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;

public class UrlSecurityStat
{
    public static final int NONE = 0;

    /**
     * The strong and dialog display events share the same path and argument and differ only in
     * event name.
     */
    private static final StatEvent strongRiskDisplayEvent = StatEvent.ofWithArg("Page_external_web", "strong_risk_display",
            StrUtil.concat3("alert", "safe_prompt", "display"), "safe_alert");
    private static final StatEvent dialogRiskDisplayEvent = StatEvent.ofWithArg("Page_external_web", "dialog_risk_display",
            StrUtil.concat3("alert", "safe_prompt", "display"), "safe_alert");

    private static final StatEvent weakRiskDisplayEvent = StatEvent.ofWithArg("Page_external_web", "weak_risk_display",
            StrUtil.concat3("alert", "safe_prompt", "display"), "safe_alert");
    private static final StatEvent weakCloseClickEvent = StatEvent.ofWithArg("Page_external_web", "weak_close_click",
            StrUtil.concat3("alert", "safe_prompt", "click"), "safe_alert");

    private static final StatEvent banRiskDisplayEvent = StatEvent.ofWithArg("Page_external_web", "ban_risk_display",
            StrUtil.concat3("alert", "safe_prompt", "display"), "safe_alert");
    private static final StatEvent customRedirectDisplayEvent = StatEvent.ofWithArg("Page_external_web", "custom_redirect_display",
            StrUtil.concat3("alert", "safe_prompt", "display"), "safe_alert");

    private static final StatEvent strongContinueClickEvent = StatEvent.ofWithArg("Page_external_web", "strong_continue_click",
            StrUtil.concat3("alert", "safe_prompt", "click"), "safe_alert");
    private static final StatEvent strongCloseClickEvent = StatEvent.ofWithArg("Page_external_web", "strong_close_click",
            StrUtil.concat3("alert", "safe_prompt", "click"), "safe_alert");

    private static final StatEvent dialogContinueClickEvent = StatEvent.ofWithArg("Page_external_web", "dialog_continue_click",
            StrUtil.concat3("alert", "safe_prompt", "click"), "safe_alert");
    private static final StatEvent dialogCloseClickEvent = StatEvent.ofWithArg("Page_external_web", "dialog_close_click",
            StrUtil.concat3("alert", "safe_prompt", "click"), "safe_alert");

    private static final StatEvent strongTipsClickEvent = StatEvent.ofWithArg("Page_external_web", "strong_tips_click",
            StrUtil.concat3("alert", "safe_prompt", "click"), "safe_alert");

    /**
     * The only event with the scam_prompt path and the scam_alert argument.
     */
    private static final StatEvent scamWebsiteWarnEvent = StatEvent.ofWithArg("Page_external_web", "scam_website_warn",
            StrUtil.concat3("alert", "scam_prompt", "display"), "scam_alert");

    /**
     * For example, sub "2" gives risk_type "2", the host that URLUtil.getHost returns, and the URL
     * exactly as passed in.
     */
    public static void reportBanRisk(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statExposure(banRiskDisplayEvent, hashMap);
    }

    /**
     * UrlSecurityDialog sends the dialog click reports only when displayType is 7; the strong
     * reports cover every other value.
     */
    public static void reportDialogClose(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statEvent(dialogCloseClickEvent, hashMap);
    }

    public static void reportDialogContinue(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statEvent(dialogContinueClickEvent, hashMap);
    }

    /**
     * Sent from UrlSecurityDialog.show when displayType is 7.
     */
    public static void reportDialogRiskDisplay(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statExposure(dialogRiskDisplayEvent, hashMap);
    }

    /**
     * Adds redirect_url next to the usual three keys, so this map has four entries.
     */
    public static void reportCustomRedirect(String url, String redirectUrl, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        hashMap.put("redirect_url", redirectUrl);
        StatAgent.statExposure(customRedirectDisplayEvent, hashMap);
    }

    /**
     * Carries no risk type, only host and URL, and is sent with statEvent.
     */
    public static void reportScamWarn(String url) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statEvent(scamWebsiteWarnEvent, hashMap);
    }

    /**
     * Sent when Close is pressed for any displayType other than 7.
     */
    public static void reportStrongClose(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statEvent(strongCloseClickEvent, hashMap);
    }

    /**
     * Sent on Continue for display types other than 7, after the verdict has been cached or the
     * host marked as scanned.
     */
    public static void reportStrongContinue(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statEvent(strongContinueClickEvent, hashMap);
    }

    /**
     * Sent from UrlSecurityDialog.show for display types other than 7.
     */
    public static void reportStrongRiskDisplay(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statExposure(strongRiskDisplayEvent, hashMap);
    }

    /**
     * Sent from onTipClick; the tip row appears only for display types other than 7 that have a
     * tip title.
     */
    public static void reportStrongTipsClick(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statEvent(strongTipsClickEvent, hashMap);
    }

    /**
     * Built the same way as the other click reports; the URL and sub strings are passed through
     * unchanged.
     */
    public static void reportWeakClose(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statEvent(weakCloseClickEvent, hashMap);
    }

    /**
     * Exposure counterpart of reportWeakClose, sent through statExposure with the weak display
     * event.
     */
    public static void reportWeakRiskDisplay(String url, String sub) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("risk_type", sub);
        hashMap.put("host", URLUtil.getHost(url));
        hashMap.put("url", url);
        StatAgent.statExposure(weakRiskDisplayEvent, hashMap);
    }
}
