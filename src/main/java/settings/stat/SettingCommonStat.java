/*
 * Declares the statistics events of the common settings page. All share the page name
 * "Page_set_common" and the first concat3 part. Most are built by ofWithArg with the argument
 * "setting"; two are built by ofBasic with no argument. Static fields and static blocks run one
 * after another in the order they are written, so each block's ofWithArg or ofBasic calls happen
 * between the fields around it. Several event names appear more than once, so the concat3 value is
 * what separates those events.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofBasic;
import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for SettingCommon.
 */
public class SettingCommonStat {
    /**
     * The event name "navi_more_set_clk" does not match its last concat3 part, "navi_set", so
     * neither can be derived from the other.
     */
    public static final StatEvent naviMoreSet = ofWithArg("Page_set_common", "navi_more_set_clk",
            concat3("9101876", "set", "navi_set"), "setting");
    public static final StatEvent clearCache = ofWithArg("Page_set_common", "set-clear_cache",
            concat3("9101876", "set", "clear_cache"), "setting");
    public static final StatEvent downloadCatalog = ofWithArg("Page_set_common", "set-download_catalog",
            concat3("9101876", "set", "download_catalog"), "setting");
    public static final StatEvent recoverWebview = ofWithArg("Page_set_common", "set-recover_webview",
            concat3("9101876", "set", "recover_webview"), "setting");
    public static final StatEvent passwordBox = ofWithArg("Page_set_common", "set-password_box",
            concat3("9101876", "set", "password_box"), "setting");
    public static final StatEvent homeGuide = ofWithArg("Page_set_common", "set-home_guide",
            concat3("9101876", "set", "home_guide"), "setting");
    public static final StatEvent pushSwitch = ofWithArg("Page_set_common", "set-push_switch",
            concat3("9101876", "set", "push_switch"), "setting");
    public static final StatEvent videoPlay = ofWithArg("Page_set_common", "set-video_play",
            concat3("9101876", "set", "video_play"), "setting");
    /**
     * Uses ofBasic, so unlike the ofWithArg fields around it, this event takes no "setting"
     * argument.
     */
    public static final StatEvent cloudSync = ofBasic("Page_set_common", "set-cloud_sync",
            concat3("9101876", "set", "cloud_sync"));

    // Built without keeping a reference.
    static {
        // Runs after cloudSync and before slideGesture is built, following the order in which
        // static initializers are written.
        ofBasic("Page_set_common", "set-spell_page",
                concat3("9101876", "set", "spell_page"));
    }

    public static final StatEvent slideGesture = ofWithArg("Page_set_common", "set-slide_gesture",
            concat3("9101876", "set", "slide_gesture"), "setting");

    // Built without keeping a reference.
    static {
        // The off and on events share identical concat3 parts ("quick_read", "click"), so only the
        // event names "click_off" and "click_on" tell them apart.
        ofWithArg("Page_set_common", "click_off",
                concat3("9101876", "quick_read", "click"), "setting");
        ofWithArg("Page_set_common", "click_on",
                concat3("9101876", "quick_read", "click"), "setting");
    }

    /**
     * Reuses the event names "click_off" and "click_on" from the quick-read block above; the
     * middle concat3 part, "push_setting" instead of "quick_read", is what separates these events.
     */
    public static final StatEvent pushSettingOff = ofWithArg("Page_set_common", "click_off",
            concat3("9101876", "push_setting", "click"), "setting");
    public static final StatEvent pushSettingOn = ofWithArg("Page_set_common", "click_on",
            concat3("9101876", "push_setting", "click"), "setting");
    /**
     * Starts the display-mode group. modeSet is the entry click under the parts "set" and
     * "mode_set". The dialog and the three button events that follow all use "mode_type" as their
     * middle part.
     */
    public static final StatEvent modeSet = ofWithArg("Page_set_common", "mode_type_click",
            concat3("9101876", "set", "mode_set"), "setting");
    /**
     * The dialog display event sits under the "mode_type" middle part, with "dialog" as the last
     * part.
     */
    public static final StatEvent modeDialog = ofWithArg("Page_set_common", "switch_mode_display",
            concat3("9101876", "mode_type", "dialog"), "setting");
    /**
     * The white, black and follow button events differ only in their event name and last concat3
     * part.
     */
    public static final StatEvent modeButtonWhite = ofWithArg("Page_set_common", "button_white_click",
            concat3("9101876", "mode_type", "button_white"), "setting");
    public static final StatEvent modeButtonBlack = ofWithArg("Page_set_common", "button_black_click",
            concat3("9101876", "mode_type", "button_black"), "setting");
    public static final StatEvent modeButtonFollow = ofWithArg("Page_set_common", "button_follow_click",
            concat3("9101876", "mode_type", "button_follow"), "setting");
    /**
     * The event name "switchnovel" has no separators, and its concat3 parts are "readertool" and
     * "switch".
     */
    public static final StatEvent switchNovel = ofWithArg("Page_set_common", "switchnovel",
            concat3("9101876", "readertool", "switch"), "setting");
    /**
     * bottomMsg and toolbarChinese both end their concat3 with "switch", and their middle part is
     * the event name plus "_setting".
     */
    public static final StatEvent bottomMsg = ofWithArg("Page_set_common", "bottom_msg",
            concat3("9101876", "bottom_msg_setting", "switch"), "setting");
    public static final StatEvent toolbarChinese = ofWithArg("Page_set_common", "toolbar_chinese",
            concat3("9101876", "toolbar_chinese_setting", "switch"), "setting");
    public static final StatEvent screenshotTool = ofWithArg("Page_set_common", "set-screenshot_tool",
            concat3("9101876", "set", "screenshot_tool"), "setting");
    /**
     * customizeDoodle and activityDoodle mirror each other: each event name is the middle part
     * plus "_switch_click", and each concat3 ends with "switch".
     */
    public static final StatEvent customizeDoodle = ofWithArg("Page_set_common",
            "customize_doodle_switch_click", concat3("9101876", "customize_doodle", "switch"), "setting");
    public static final StatEvent activityDoodle = ofWithArg("Page_set_common",
            "activity_doodle_switch_click", concat3("9101876", "activity_doodle", "switch"), "setting");

    // Built without keeping a reference.
    static {
        // Built after activityDoodle and before downloadSet, during the same initialization pass
        // as the fields around it.
        ofWithArg("Page_set_common",
                "history_in_search_click", concat3("9101876", "history", "history_in_search"), "setting");
    }

    /**
     * The event name "set-download_new" differs from its last concat3 part, "download_set".
     */
    public static final StatEvent downloadSet = ofWithArg("Page_set_common", "set-download_new",
            concat3("9101876", "set", "download_set"), "setting");
}
