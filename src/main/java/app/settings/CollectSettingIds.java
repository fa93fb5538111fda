/*
 * Fixed int keys that name each setting item, so the setting windows and their click callbacks
 * compare a clicked item's key against a named constant rather than a bare number. The keys from
 * SPACE to WIPE_WEB_CACHE take every value from 0 to 86 once each, and the four aliases at the end
 * reuse existing values instead of adding new ones. All of them are compile-time constants, so
 * their values are copied into each class that reads them, and changing a value means rebuilding
 * those classes.
 */
package app.settings;

/**
 * The keys of the setting items ({@link SettingItemData#getKey()}): each item the setting windows
 * build has one, and the windows and their callbacks tell a clicked item by it. The permission
 * items are named both ways (PERMISSION_LOCATION and LOCATION_PERMISSION), one key each.
 */
public final class CollectSettingIds {

    /**
     * Private, so the class only holds constants and cannot be instantiated from outside.
     */
    private CollectSettingIds() {
    }

    /** The key of the spacer rows between groups; no window or callback acts on it. */
    public static final int SPACE = 0;
    /**
     * From here the keys rise by one per item up to 86; a new key takes the next free number, such
     * as 87, because reusing a taken value would make two items look the same to every callback
     * that tests keys.
     */
    public static final int ABOUT = 1;
    public static final int ACCOUNT_AND_SAFE = 2;
    public static final int ACCOUNT_EXIT = 3;
    public static final int ACCOUNT_SWITCH = 4;
    public static final int AD_RECO = 5;
    public static final int AI_PRELOAD = 6;
    public static final int BACKUP_SETTING = 7;
    public static final int CLEAR_CACHE = 8;
    public static final int CLOUD_THIRD_PARTY = 9;
    public static final int COLLECT_MSG = 10;
    public static final int CONTENT_RECO = 11;
    public static final int DEVELOPER_OPTION = 12;
    public static final int DOODLE_SHOW_PRIORITY = 13;
    public static final int FEATURES = 14;
    public static final int FEEDBACK = 15;
    public static final int FILTER_AD = 16;
    public static final int FIX_TOOLBAR = 17;
    public static final int FOLLOW_SYSTEM_DARK_THEME = 18;
    public static final int H5_SMART_PROTECT = 19;
    public static final int HOMEPAGE_PRESET_WORD = 20;
    public static final int HOMEPAGE_TOOLBAR_STYLE = 21;
    public static final int INTERCEPT_JUMP = 22;
    public static final int MANAGER_FILTER_AD = 23;
    public static final int MESSAGE_NOTIFICATION = 24;
    public static final int PAGE_TRANSLATE = 25;
    /**
     * These four permission keys are the values the aliases below point at, so each permission
     * item keeps a single number whichever name a window uses.
     */
    public static final int PERMISSION_LOCATION = 26;
    public static final int PERMISSION_STORAGE = 27;
    public static final int PERMISSION_CAMERA = 28;
    public static final int PERMISSION_MICROPHONE = 29;
    /**
     * Unlike the four permission keys above, the phone permission key has only this one name; none
     * of the aliases below equals 30.
     */
    public static final int PHONE_PERMISSION = 30;
    public static final int PIC_EXTRACT = 31;
    public static final int PRIVACY_SETTING = 32;
    public static final int PRIZES = 33;
    public static final int QUESTIONNAIRE = 34;
    public static final int QUICK_READ = 35;
    public static final int QUICK_SEARCH_SETTING = 36;
    public static final int RES_SNIFFER = 37;
    public static final int SCENE_ITEM = 38;
    public static final int SCENE_NEAR_BY = 39;
    public static final int SCENE_WEATHER_DOODLE = 40;
    public static final int SEARCH_AI_TOOL_RECOMMEND = 41;
    public static final int SEARCH_BY_HISTORY_SHOW = 42;
    public static final int SEARCH_ENGINE = 43;
    public static final int SGS_SETTING = 44;
    public static final int SHARE_SETTING = 45;
    public static final int SLIDING_BACK_TO_HOMEPAGE = 46;
    public static final int SMART_ACCELERATE = 47;
    public static final int SMART_NO_MAP = 48;
    public static final int SMART_PAGE = 49;
    public static final int SMART_PROTECT = 50;
    public static final int SMART_REMIND_WINDOW = 51;
    public static final int TEEN_FEEDBACK = 52;
    public static final int TOOLBAR_STYLE = 53;
    public static final int TRANSPORT_SETTING = 54;
    public static final int UA_SETTING = 55;
    public static final int USER_INFO_EXPORT = 56;
    public static final int VIDEO_FLOAT_OUTSIDE = 57;
    public static final int VIDEO_LONG_CLICK_SPEED = 58;
    public static final int VIDEO_MOBILE_AUTO_PLAY = 59;
    public static final int VIDEO_PLAY_STYLE = 60;
    public static final int VIDEO_PULL_TO_SMALL = 61;
    public static final int VIDEO_WIFI_AUTO_PLAY = 62;
    public static final int VOICE_ASSISTANT = 63;
    public static final int VOICE_AUTO_WAKE_UP = 64;
    public static final int VOICE_CONTINUOUS_CONVERSATION = 65;
    public static final int VOICE_FUTURE_VERSION = 66;
    public static final int WALLPAPER_DOODLE = 67;
    public static final int WALLPAPER_ENABLE = 68;
    public static final int WALLPAPER_ICON_COLOR = 69;
    public static final int WALLPAPER_LOGO_ENABLE = 70;
    public static final int WALLPAPER_OFFICIAL = 71;
    public static final int WALLPAPER_SELECT_FROM_ALBUM = 72;
    public static final int WALLPAPER_SHARE = 73;
    public static final int WEBPAGE_MASK = 74;
    public static final int WEBPAGE_NIGHT = 75;
    public static final int WEBPAGE_SAVE_PDF_PANEL = 76;
    public static final int WEB_CONTENT = 77;
    public static final int WEB_PDF = 78;
    /**
     * The WIPE_ keys sit together at 79 to 86, the top of the numbered range.
     */
    public static final int WIPE_CACHED_FILE = 79;
    public static final int WIPE_COOKIES = 80;
    public static final int WIPE_HISTORY_RECORD = 81;
    public static final int WIPE_IMAGE_CACHE = 82;
    public static final int WIPE_INPUT_AND_SEARCH_RECORD = 83;
    public static final int WIPE_USERNAME_AND_PASSWORD = 84;
    public static final int WIPE_VIDEO_HISTORY_RECORD = 85;
    public static final int WIPE_WEB_CACHE = 86;

    /**
     * Each alias equals its PERMISSION_ counterpart, so LOCATION_PERMISSION is 26. A switch can
     * therefore use only one of the two names: putting both as case labels repeats the value, and
     * that does not compile.
     */
    public static final int LOCATION_PERMISSION = PERMISSION_LOCATION;
    public static final int STORAGE_PERMISSION = PERMISSION_STORAGE;
    public static final int CAMERA_PERMISSION = PERMISSION_CAMERA;
    public static final int MICROPHONE_PERMISSION = PERMISSION_MICROPHONE;
}
