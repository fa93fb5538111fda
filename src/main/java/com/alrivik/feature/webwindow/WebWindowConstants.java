/*
 * Builds the web window's fixed stat events once, when the class loads, and keeps them as public
 * constants. Every StatEvent constant but WEB_PAGE goes through event(), which joins its two parts
 * with an underscore to make the event id. event() also hands both parts with SPM_A to
 * StrUtil.concat3 to make the spm. WEB_PAGE is built directly as a PageEvent.
 */
package com.alrivik.feature.webwindow;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The stat events of the web window and of the downloads, logins and voice input started from it.
 */
public final class WebWindowConstants {

    /**
     * The page name every event here carries, and the page name WEB_PAGE hands to PageEvent.
     */
    private static final String PAGE = "Page_external_web";
    /**
     * The first part of every spm built here; the group and element follow it in StrUtil.concat3.
     */
    private static final String SPM_A = "9132271";

    /**
     * No instances: the class only holds constants.
     */
    private WebWindowConstants() {
    }

    /** An event named after the key, with the spm built from the page and the key's parts. */
    private static StatEvent event(String group, String element) {
        // The id is the two parts joined by an underscore, so event("download", "dialog") gives
        // the id "download_dialog" and an spm from SPM_A, "download" and "dialog". Where a name is
        // split only changes the spm: THIRD_PARTY_LOGIN_CLICK's id "third_party_login_click" would
        // be the same from ("third_party", "login_click"), but its spm would not.
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), "web");
    }

    /**
     * Each constant is created once when the class loads and is shared by every caller, so
     * changing a part here changes the id and spm everywhere that event is used.
     */
    public static final StatEvent AGREEMENT_AGREE = event("agreement", "agree");
    public static final StatEvent AGREEMENT_DISAGREE = event("agreement", "disagree");
    public static final StatEvent AGREEMENT_EXPOSE = event("agreement", "expose");
    public static final StatEvent ASR_COST_EVENT = event("asr", "cost_event");
    public static final StatEvent CLOUD_DRIVE_DIALOG = event("cloud", "drive_dialog");
    public static final StatEvent CLOUD_DRIVE_ENTRY_EXPOSURE = event("cloud", "drive_entry_exposure");
    public static final StatEvent CLOUD_DRIVE_FILE = event("cloud", "drive_file");
    public static final StatEvent DOWNLOAD_DIALOG = event("download", "dialog");
    public static final StatEvent DOWNLOAD_MODE_DIALOG = event("download", "mode_dialog");
    public static final StatEvent DOWNLOAD_TASK_START = event("download", "task_start");
    public static final StatEvent DOWNLOAD_TIP_DIALOG = event("download", "tip_dialog");
    public static final StatEvent EXTERNAL_APP_EVENT_NAME = event("external", "app_event_name");
    public static final StatEvent FAST_DOWNLOAD_SAVE = event("fast", "download_save");
    public static final StatEvent FAST_DOWNLOAD_SHOW = event("fast", "download_show");
    public static final StatEvent FAST_DOWN_NOTICE_CLICK = event("fast", "down_notice_click");
    public static final StatEvent FAST_DOWN_NOTICE_SHOW = event("fast", "down_notice_show");
    public static final StatEvent FAST_DOWN_WARN_CLICK = event("fast", "down_warn_click");
    public static final StatEvent FAST_DOWN_WARN_SHOW = event("fast", "down_warn_show");
    public static final StatEvent INSTANT_CLOUD_SAVE = event("instant", "cloud_save");
    public static final StatEvent NORMAL_DOWNLOAD_CLICK = event("normal", "download_click");
    public static final StatEvent NOT_WIFI_DIALOG = event("not", "wifi_dialog");
    public static final StatEvent OFFLINE_DOWNLOAD_DIALOG = event("offline", "download_dialog");
    public static final StatEvent OPEN_DIRECTLY = event("open", "directly");
    public static final StatEvent OTHER_LOGIN_CLICK = event("other", "login_click");
    public static final StatEvent OTHER_LOGIN_EXPOSE = event("other", "login_expose");
    public static final StatEvent PAGE_VIEW_EVENT = event("page", "view_event");
    public static final StatEvent PHONE_LOGIN_CLICK = event("phone", "login_click");
    public static final StatEvent PHONE_LOGIN_EXPOSE = event("phone", "login_expose");
    public static final StatEvent SAVE_TO_RESULT = event("save", "to_result");
    public static final StatEvent SPEC_VOICE_ASR_ERROR = event("spec", "voice_asr_error");
    public static final StatEvent STAT_DOWNLOAD_BANNER_CLICK = event("stat", "download_banner_click");
    public static final StatEvent STAT_DOWNLOAD_BANNER_NEVER_SHOW = event("stat", "download_banner_never_show");
    public static final StatEvent STAT_DOWNLOAD_BANNER_SHOW = event("stat", "download_banner_show");
    public static final StatEvent STAT_DOWNLOAD_SAVE_TO = event("stat", "download_save_to");
    public static final StatEvent STAT_PAGE_NAME = event("stat", "page_name");
    public static final StatEvent STAT_PAGE_VIEW = event("stat", "page_view");
    public static final StatEvent STAT_RENAME_CLICK = event("stat", "rename_click");
    public static final StatEvent THIRD_PARTY_LOGIN_CLICK = event("third", "party_login_click");
    public static final StatEvent TOKEN_EXPIRE_STAT = event("token", "expire_stat");
    public static final StatEvent TORRENT_DOWNLOAD_RESULT = event("torrent", "download_result");
    public static final StatEvent TORRENT_DOWNLOAD_START = event("torrent", "download_start");
    public static final StatEvent VIDEO_DOWNLOAD_SHOW = event("video", "download_show");
    /**
     * Built directly, not through event(): its id "web_page" and its spm parts match what
     * event("web", "page") would give, but it is a PageEvent and reaches the five-argument
     * constructor, with null last, instead of StatEvent.ofWithArg.
     */
    public static final PageEvent WEB_PAGE = new PageEvent(PAGE, "web_page", StrUtil.concat3(SPM_A, "web", "page"));
    public static final StatEvent WEB_PAGE_NAVIGATION = event("web", "page_navigation");

    /** A page-level event that also names the page for "to_page" style arguments. */
    public static final class PageEvent extends StatEvent {
        /**
         * Passes "web" as the fourth argument, as event() does for the other constants.
         */
        public PageEvent(String pageName, String eventId, String spm) {
            super(pageName, eventId, spm, "web", null);
        }

        /**
         * Returns the page name given to the constructor, so WEB_PAGE answers with PAGE.
         */
        public String getStatPageName() {
            return getPageName();
        }
    }

}
