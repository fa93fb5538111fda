/*
 * Keeps the download manager page's stat events as shared constants. Each is a basic StatEvent
 * with the page name, the event's name and an spm that SpmUtil.build makes from the page's spm b,
 * a section of the page and an action. All of them are made once, when the class is first loaded,
 * so callers reuse the same instances.
 */
package downloadstat;

import app.camera.contract.StatEvent;

import spm.SpmUtil;

/**
 * The download manager page's statistics (Page_download_manage, spm b 9101821, the page's own
 * name and spm): each event is named after its key in lower case.
 */
public final class StatKeys {

    /**
     * Every event below is built with this page name, so changing it moves all of them to another
     * page.
     */
    public static final String PAGE = "Page_download_manage";
    /**
     * This is the first argument of every spm built below; the section and action that follow tell
     * the events apart.
     */
    public static final String SPM_B = "9101821";

    /**
     * Shares the "banner" section with HIDE_BANNER below; only the action tells them apart.
     */
    public static final StatEvent DOWNLOAD_BANNER_SHOW = StatEvent.ofBasic(PAGE, "download_banner_show", SpmUtil.build(SPM_B, "banner", "show"));
    public static final StatEvent SPEED_HEADER_SHOW = StatEvent.ofBasic(PAGE, "speed_header_show", SpmUtil.build(SPM_B, "speed_header", "show"));
    public static final StatEvent SPEED_HEADER_VIP_CLICK = StatEvent.ofBasic(PAGE, "speed_header_vip_click", SpmUtil.build(SPM_B, "speed_header", "vip_click"));
    public static final StatEvent M3U8_TIP_SHOW = StatEvent.ofBasic(PAGE, "m3u8_tip_show", SpmUtil.build(SPM_B, "m3u8_tip", "show"));
    public static final StatEvent DOWNLOAD_LIST_SHOW = StatEvent.ofBasic(PAGE, "download_list_show", SpmUtil.build(SPM_B, "list", "show"));
    /**
     * The spm action here is "edit" in the "toolbar" section, not the event's own name;
     * TOOLBAR_CLICK and CREATE_TASK share that section.
     */
    public static final StatEvent EDIT_CLICK = StatEvent.ofBasic(PAGE, "edit_click", SpmUtil.build(SPM_B, "toolbar", "edit"));
    public static final StatEvent FILTER_MENU_SHOW = StatEvent.ofBasic(PAGE, "filter_menu_show", SpmUtil.build(SPM_B, "filter_menu", "show"));
    public static final StatEvent FILTER_MENU_CLICK = StatEvent.ofBasic(PAGE, "filter_menu_click", SpmUtil.build(SPM_B, "filter_menu", "click"));
    public static final StatEvent LOGIN_BANNER_SHOW = StatEvent.ofBasic(PAGE, "login_banner_show", SpmUtil.build(SPM_B, "login_banner", "show"));
    /**
     * Uses the same "login_banner" section as LOGIN_BANNER_SHOW, but the action "show_login" and
     * the event name keep the two counted apart.
     */
    public static final StatEvent SHOW_LOGIN_BANNER = StatEvent.ofBasic(PAGE, "show_login_banner", SpmUtil.build(SPM_B, "login_banner", "show_login"));
    public static final StatEvent HIDE_BANNER = StatEvent.ofBasic(PAGE, "hide_banner", SpmUtil.build(SPM_B, "banner", "hide"));
    public static final StatEvent FILE_MENU_SHOW = StatEvent.ofBasic(PAGE, "file_menu_show", SpmUtil.build(SPM_B, "file_menu", "show"));
    public static final StatEvent FILE_MENU_CLICK = StatEvent.ofBasic(PAGE, "file_menu_click", SpmUtil.build(SPM_B, "file_menu", "click"));
    public static final StatEvent M3U8_SHARE_DIALOG_SHOW = StatEvent.ofBasic(PAGE, "m3u8_share_dialog_show", SpmUtil.build(SPM_B, "m3u8_share_dialog", "show"));
    /**
     * The clear-all dialog's show and click share the "clear_all_dialog" section, while the delete
     * click has its own "delete_dialog" section.
     */
    public static final StatEvent CLEAR_ALL_DIALOG_SHOW = StatEvent.ofBasic(PAGE, "clear_all_dialog_show", SpmUtil.build(SPM_B, "clear_all_dialog", "show"));
    public static final StatEvent CLEAR_ALL_DIALOG_CLICK = StatEvent.ofBasic(PAGE, "clear_all_dialog_click", SpmUtil.build(SPM_B, "clear_all_dialog", "click"));
    public static final StatEvent DELETE_DIALOG_CLICK = StatEvent.ofBasic(PAGE, "delete_dialog_click", SpmUtil.build(SPM_B, "delete_dialog", "click"));
    public static final StatEvent TOOLBAR_CLICK = StatEvent.ofBasic(PAGE, "toolbar_click", SpmUtil.build(SPM_B, "toolbar", "click"));
    /**
     * These list events differ only by action ("button", "primary", "task", "task_cache",
     * "fast_download"), all under the "list" section.
     */
    public static final StatEvent BUTTON_CLICK = StatEvent.ofBasic(PAGE, "button_click", SpmUtil.build(SPM_B, "list", "button"));
    public static final StatEvent PRIMARY_CLICK = StatEvent.ofBasic(PAGE, "primary_click", SpmUtil.build(SPM_B, "list", "primary"));
    public static final StatEvent TASK_CLICK = StatEvent.ofBasic(PAGE, "task_click", SpmUtil.build(SPM_B, "list", "task"));
    public static final StatEvent TASK_CACHE_STAT = StatEvent.ofBasic(PAGE, "task_cache_stat", SpmUtil.build(SPM_B, "list", "task_cache"));
    public static final StatEvent FAST_DOWNLOAD_SHOW = StatEvent.ofBasic(PAGE, "fast_download_show", SpmUtil.build(SPM_B, "list", "fast_download"));
    public static final StatEvent START_CONVERT = StatEvent.ofBasic(PAGE, "start_convert", SpmUtil.build(SPM_B, "task", "start_convert"));
    /**
     * This and PLAY_MISSING_FILE are two events whose names and spm actions differ only in word
     * order, so each is counted on its own.
     */
    public static final StatEvent PLAY_FILE_MISSING = StatEvent.ofBasic(PAGE, "play_file_missing", SpmUtil.build(SPM_B, "task", "play_file_missing"));
    public static final StatEvent PLAY_MISSING_FILE = StatEvent.ofBasic(PAGE, "play_missing_file", SpmUtil.build(SPM_B, "task", "play_missing_file"));
    /**
     * OPEN_TASK and OPEN_TASK_SCENE share the "task" section; their actions are "open" and
     * "open_scene".
     */
    public static final StatEvent OPEN_TASK = StatEvent.ofBasic(PAGE, "open_task", SpmUtil.build(SPM_B, "task", "open"));
    public static final StatEvent OPEN_TASK_SCENE = StatEvent.ofBasic(PAGE, "open_task_scene", SpmUtil.build(SPM_B, "task", "open_scene"));
    public static final StatEvent CREATE_TASK = StatEvent.ofBasic(PAGE, "create_task", SpmUtil.build(SPM_B, "toolbar", "create_task"));
    public static final StatEvent TRANS_PDF = StatEvent.ofBasic(PAGE, "trans_pdf", SpmUtil.build(SPM_B, "task", "trans_pdf"));
    public static final StatEvent CLOUD_ENTRY_CLICK = StatEvent.ofBasic(PAGE, "cloud_entry_click", SpmUtil.build(SPM_B, "toolbar", "cloud_entry"));
    /**
     * The events from here to TRANS_MP4_CLICK come from the "bottom_bar" section.
     */
    public static final StatEvent CLOUD_DOWNLOAD_CLICK = StatEvent.ofBasic(PAGE, "cloud_download_click", SpmUtil.build(SPM_B, "bottom_bar", "cloud_download"));
    public static final StatEvent QUARK_CLEAN_CLICK = StatEvent.ofBasic(PAGE, "quark_clean_click", SpmUtil.build(SPM_B, "bottom_bar", "clean"));
    public static final StatEvent TRANS_MP4_CLICK = StatEvent.ofBasic(PAGE, "trans_mp4_click", SpmUtil.build(SPM_B, "bottom_bar", "trans_mp4"));
    public static final StatEvent VIDEO_DIALOG_CLICK = StatEvent.ofBasic(PAGE, "video_dialog_click", SpmUtil.build(SPM_B, "video_dialog", "click"));
    /**
     * Another "list" section event, with the action "rescan_video_cache".
     */
    public static final StatEvent RESCAN_VIDEO_CACHE = StatEvent.ofBasic(PAGE, "rescan_video_cache", SpmUtil.build(SPM_B, "list", "rescan_video_cache"));

    /**
     * The class holds only constants, so it is never instantiated.
     */
    private StatKeys() {
    }
}
