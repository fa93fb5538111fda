package messages;

/**
 * The ids of the messages that the cloud drive home page, its cards and its flutter views send
 * through the message bus. They lie apart from the ids of {@code MessageDef} and
 * {@code NotificationDef}.
 */
public final class CardMessages {

    public static final int CARD_ASSISTANT_DATA_READY = 196609;
    public static final int CARD_COLLAPSE = 196610;
    public static final int CARD_EXPAND = 196611;
    public static final int CARD_HIDE = 196612;
    public static final int CARD_OPEN_JSON_SCHEME = 196613;
    public static final int CARD_SWITCH_SESSION = 196614;
    public static final int CLEAR_IMAGE_CACHE = 196615;
    public static final int CLOSE_BOTTOM_BAR = 196616;
    public static final int CLOSE_MD_PREVIEW = 196617;
    public static final int CREATE_WINDOW = 196618;
    public static final int DELETE_GROUP = 196619;
    public static final int FORWARD = 196620;
    public static final int GROUP_EVENT = 196621;
    public static final int HIDE_BOTTOM_BAR = 196622;
    public static final int HIDE_FLUTTER_DIALOG = 196623;
    public static final int HIDE_MEMORIES_CARD = 196624;
    public static final int HIDE_TOP_FLUTTER = 196625;
    public static final int HOME_SHARE_FILE_SAVED = 196626;
    public static final int MSG_CLOSE_PREVIEW_WEB_WINDOW = 196627;
    public static final int MSG_NEW_INTENT = 196628;
    public static final int MSG_OPEN_CLOUD_FILE = 196629;
    public static final int MSG_OPEN_GUIDE = 196630;
    /** Opens an HTML file in the cloud drive preview window: the same message as {@link #MSG_OPEN_PREVIEW_WEB_WINDOW}. */
    public static final int MSG_OPEN_HTML_FILE = CardMessages.MSG_OPEN_PREVIEW_WEB_WINDOW;
    /** Opens a local markdown file in its preview: the same message as {@link #OPEN_MD_PREVIEW}. */
    public static final int MSG_OPEN_LOCAL_FILE = CardMessages.OPEN_MD_PREVIEW;
    /** Opens a local HTML file handed by another app in the preview window: the same message as {@link #MSG_OPEN_PREVIEW_WEB_WINDOW}. */
    public static final int MSG_OPEN_LOCAL_HTML = CardMessages.MSG_OPEN_PREVIEW_WEB_WINDOW;
    public static final int MSG_OPEN_PREVIEW_WEB_WINDOW = 196634;
    public static final int MSG_UPLOAD = 196635;
    public static final int OPEN_CHAT = 196636;
    public static final int OPEN_FILE = 196637;
    public static final int OPEN_HOME = 196638;
    public static final int OPEN_MD_PREVIEW = 196639;
    public static final int OPEN_UPLOAD = 196640;
    public static final int REFRESH_FLUTTER_TAB = 196641;
    public static final int REFRESH_USER = 196642;
    public static final int REFRESH_USER_THROTTLED = 196643;
    public static final int REMOVE_MEMORIES_CARD = 196644;
    public static final int RENDER_SUCCESS = 196645;
    public static final int SHARE_CARD_EVENT = 196646;
    public static final int SHARE_CARD_RMB_UPDATE = 196647;
    public static final int SHOW_BOTTOM_BAR = 196648;
    public static final int SHOW_FLUTTER_DIALOG = 196649;
    public static final int SHOW_MEMORIES_CARD = 196650;
    public static final int SHOW_TOP_FLUTTER = 196651;
    public static final int SWITCH_BOTTOM_BAR = 196652;
    public static final int SWITCH_PAGE = 196653;
    public static final int SWITCH_TAB = 196654;
    public static final int UPDATE_BADGE = 196655;
    public static final int UPDATE_TRANSPORT_COUNT = 196656;
    public static final int USER_INFO_CHANGED = 196657;

    private CardMessages() {
    }
}
