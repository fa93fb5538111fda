package app.notification;

/**
 * Message ids of the camera/study, document-import, player and member pages. They go through
 * MessageBus beside the ids of MessageDef and are registered in the same arrays of
 * WindowControllerRegistry / ControllerRegistry, so they take a block of their own
 * (0x7A000 upwards) that no MessageDef id uses; each id is unique except where a comment names
 * the other name it stands under.
 */
public final class PageEventIds {

    private static final int BASE = 0x7A000;

    public static final int CLOSE_PLAYER = BASE + 1;
    public static final int DOC_CONVERSION_IMPORT = BASE + 2;
    public static final int DOC_IMPORT = BASE + 3;
    public static final int DOC_IMPORT_CLOSE = BASE + 4;
    public static final int DOC_IMPORT_FROM_ALBUM = BASE + 5;
    public static final int DOC_IMPORT_FROM_FILE = BASE + 6;
    public static final int EVENT_DEBUG_ACTION = BASE + 7;
    public static final int MSG_AI_CAMERA_CROP_EVENT = BASE + 8;
    public static final int MSG_AI_CAPTURE_CONFIRM_EVENT = BASE + 9;
    public static final int MSG_CAMERA_CROP_EVENT = BASE + 10;
    public static final int MSG_CAMERA_RESULT_EVENT = BASE + 11;
    public static final int MSG_CAMERA_RESULT_UPDATE = BASE + 12;
    public static final int MSG_CLOSE_SELFIE_CROP = BASE + 13;
    public static final int MSG_HOME_PAGE_ACTION = BASE + 14;
    public static final int MSG_HOME_PAGE_COMMAND = BASE + 15;
    /** The registry's name for the scan home's open message (MessageCodes.OPEN_SCAN_HOME). */
    public static final int MSG_HOME_PAGE_EVENT = messagecode.MessageCodes.OPEN_SCAN_HOME;
    public static final int MSG_HOME_PAGE_QUERY = BASE + 17;
    public static final int MSG_HOME_PAGE_REQUEST = BASE + 18;
    public static final int MSG_HOME_PAGE_RESULT = BASE + 19;
    /** The registry's name for the home page's show message (MessageCodes.SHOW_HOMEPAGE). */
    public static final int MSG_HOME_PAGE_UPDATE = messagecode.MessageCodes.SHOW_HOMEPAGE;
    public static final int MSG_MEMBER_PAGE_EVENT = BASE + 21;
    public static final int MSG_MEMBER_PAGE_UPDATE = BASE + 22;
    /** The capture confirmation page's open message (OPEN_AI_CAPTURE_CONFIRMATION). */
    public static final int MSG_OPEN_CHAT_CONFIRM = PageEventIds.OPEN_AI_CAPTURE_CONFIRMATION;
    public static final int MSG_OPEN_PAPER_EDIT = BASE + 24;
    public static final int MSG_OPEN_PHOTO_PREVIEW = BASE + 25;
    /** The picker's name for the sort window's open message (MSG_SHOW_SCANK_PHOTO_SORT_WINDOW). */
    public static final int MSG_OPEN_PHOTO_SORT = PageEventIds.MSG_SHOW_SCANK_PHOTO_SORT_WINDOW;
    public static final int MSG_OPEN_WORD_TAB = BASE + 27;
    public static final int MSG_PAGE_EVENT = BASE + 28;
    public static final int MSG_PAPER_EDIT_EVENT = BASE + 29;
    public static final int MSG_PAPER_EDIT_UPDATE = BASE + 30;
    /** The registry's name for the photo preview's open message (MSG_OPEN_PHOTO_PREVIEW). */
    public static final int MSG_PHOTO_PRE_EVENT = MSG_OPEN_PHOTO_PREVIEW;
    public static final int MSG_PHOTO_SORT_EVENT = BASE + 32;
    /** The registry's name for the captured practice question (PRACTICE_CAPTURED). */
    public static final int MSG_QUES_EDIT_EVENT = PageEventIds.PRACTICE_CAPTURED;
    public static final int MSG_SELFIE_CROP_EVENT = BASE + 34;
    public static final int MSG_SELFIE_CROP_UPDATE = BASE + 35;
    public static final int MSG_SHARE_EXPORT_EVENT = BASE + 36;
    public static final int MSG_SHARE_EXPORT_REQUEST = BASE + 37;
    public static final int MSG_SHARE_EXPORT_RESULT = BASE + 38;
    public static final int MSG_SHARE_EXPORT_UPDATE = BASE + 39;
    public static final int MSG_SHOW_SCANK_PHOTO_SORT_WINDOW = BASE + 40;
    public static final int MSG_SHOW_SELFIE_CROP = BASE + 41;
    public static final int MSG_STUDY_WINDOW_EVENT = BASE + 42;
    public static final int MSG_SWITCH_PAGE = BASE + 43;
    public static final int MSG_WX_IMPORT_EVENT = BASE + 44;
    public static final int OPEN_AI_CAPTURE_CONFIRMATION = BASE + 45;
    /** The capture confirmation page's open message (OPEN_AI_CAPTURE_CONFIRMATION). */
    public static final int OPEN_CHAT_CONFIRM = OPEN_AI_CAPTURE_CONFIRMATION;
    public static final int OPEN_CROP_WINDOW = BASE + 47;
    public static final int OPEN_DOC_IMPORT = BASE + 48;
    public static final int OPEN_IMMERSE_IMAGE_VIEW = BASE + 49;
    public static final int OPEN_LATEST_PAGE = BASE + 50;
    public static final int OPEN_MEMBER_PAGE = BASE + 51;
    public static final int OPEN_PAPER_EDIT_TEST = BASE + 52;
    public static final int OPEN_PLAYER = BASE + 53;
    public static final int OPEN_SECONDARY_PAGE = BASE + 54;
    public static final int OPEN_SECONDARY_PAGE_EDIT = BASE + 55;
    public static final int OPEN_TOPIC_CROP = BASE + 56;
    public static final int PENDING_LOGIN = BASE + 57;
    public static final int PLAYER_PAUSE = BASE + 58;
    public static final int PLAYER_PLAY = BASE + 59;
    public static final int PRACTICE_CAPTURED = BASE + 60;
    public static final int REFRESH = BASE + 61;
    public static final int SHOW_CROP_WINDOW = BASE + 62;
    public static final int SHOW_TOPIC_CROP = BASE + 63;
    public static final int VIDEO_HIDE_PANEL = BASE + 64;
    public static final int VIDEO_OPEN = BASE + 65;
    public static final int VIDEO_PAUSE = BASE + 66;
    public static final int VIDEO_PLAY = BASE + 67;
    public static final int WX_IMPORT = BASE + 68;
    /** Posted by the scan home presenter once its window has finished loading. */
    public static final int HOME_WINDOW_READY = BASE + 69;

    private PageEventIds() {
    }
}
