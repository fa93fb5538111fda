/*
 * Declares the statistics events of the main settings page. Every event is built by ofWithArg with
 * the page name "Page_set", the argument "clouddrive" and a concat3 value whose first two parts
 * are shared. Event names mostly follow "set-" plus the last concat3 part, with the exceptions
 * noted at each field. The events are created once, in the order they are declared, when the class
 * initializes.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for SettingPage.
 */
public class SettingPageStat {
    /**
     * Typical naming: the last part "about_browser" gives the event name "set-about_browser".
     */
    public static final StatEvent aboutBrowser = ofWithArg("Page_set", "set-about_browser",
            concat3("9503168", "set", "about_browser"), "clouddrive");
    public static final StatEvent feedback = ofWithArg("Page_set", "set-feedback",
            concat3("9503168", "set", "feedback"), "clouddrive");
    public static final StatEvent setPrivacy = ofWithArg("Page_set", "set-set_privacy",
            concat3("9503168", "set", "set_privacy"), "clouddrive");
    public static final StatEvent setAdblock = ofWithArg("Page_set", "set-set_adblock",
            concat3("9503168", "set", "set_adblock"), "clouddrive");
    public static final StatEvent wallpaper = ofWithArg("Page_set", "set-wallpaper",
            concat3("9503168", "set", "wallpaper"), "clouddrive");
    /**
     * The field name is shorter than its last concat3 part, "questionnaire_collection", which the
     * event name uses in full.
     */
    public static final StatEvent questionnaire = ofWithArg("Page_set", "set-questionnaire_collection",
            concat3("9503168", "set", "questionnaire_collection"), "clouddrive");
    /**
     * setPassword and setRecently join their names with an underscore, "set_set_password" and
     * "set_set_recently", instead of a hyphen.
     */
    public static final StatEvent setPassword = ofWithArg("Page_set", "set_set_password",
            concat3("9503168", "set", "set_password"), "clouddrive");
    public static final StatEvent setRecently = ofWithArg("Page_set", "set_set_recently",
            concat3("9503168", "set", "set_recently"), "clouddrive");
    public static final StatEvent accountSafe = ofWithArg("Page_set", "set-account_safe",
            concat3("9503168", "set", "account_safe"), "clouddrive");
    public static final StatEvent searchBrowse = ofWithArg("Page_set", "set-search_browse",
            concat3("9503168", "set", "search_browse"), "clouddrive");
    /**
     * The event name "set-common_click" adds "_click" to the last part, "common".
     */
    public static final StatEvent common = ofWithArg("Page_set", "set-common_click",
            concat3("9503168", "set", "common"), "clouddrive");
    public static final StatEvent displayStyle = ofWithArg("Page_set", "set-display_style",
            concat3("9503168", "set", "display_style"), "clouddrive");
    public static final StatEvent backup = ofWithArg("Page_set", "set-backup",
            concat3("9503168", "set", "backup"), "clouddrive");
    public static final StatEvent transport = ofWithArg("Page_set", "set-transport",
            concat3("9503168", "set", "transport"), "clouddrive");
    public static final StatEvent useGuide = ofWithArg("Page_set", "set-use_guide",
            concat3("9503168", "set", "use_guide"), "clouddrive");
    public static final StatEvent defaultBrowser = ofWithArg("Page_set", "set-default_browser",
            concat3("9503168", "set", "default_browser"), "clouddrive");
    /**
     * Here the last concat3 part, "set_ai_navi", is identical to the event name, so the middle
     * part "set" and the last part both start with "set".
     */
    public static final StatEvent aiNavi = ofWithArg("Page_set", "set_ai_navi",
            concat3("9503168", "set", "set_ai_navi"), "clouddrive");

    /**
     * The event name "auth_management_click" has no "set" prefix, while its last part is
     * "auth_management".
     */
    public static final StatEvent authManagement = ofWithArg("Page_set", "auth_management_click",
            concat3("9503168", "set", "auth_management"), "clouddrive");
    /**
     * switchLogin, logout and messagebox use the "set_" underscore prefix in their event names:
     * "set_switch_login", "set_logout" and "set_messagebox".
     */
    public static final StatEvent switchLogin = ofWithArg("Page_set", "set_switch_login",
            concat3("9503168", "set", "switch_login"), "clouddrive");
    public static final StatEvent logout = ofWithArg("Page_set", "set_logout",
            concat3("9503168", "set", "logout"), "clouddrive");
    public static final StatEvent messagebox = ofWithArg("Page_set", "set_messagebox",
            concat3("9503168", "set", "messagebox"), "clouddrive");
}
