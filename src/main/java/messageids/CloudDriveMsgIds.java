/*
 * Gives each cloud drive message on the bus an int id. Names used only here take their own value
 * between 200705 and 200747. Names shared with the home page cards copy the card id, and one
 * opener copies the chat window id of MessageDef. All are compile-time constants, so callers hold
 * the number itself, and changing an aliased value means rebuilding them.
 */
package messageids;

import com.ucweb.common.util.msg.MessageDef;
import messages.CardMessages;

/**
 * The ids of the cloud drive messages sent through the message bus. A name that the home page
 * cards use as well has the same id as in {@link CardMessages}, so either name reaches the same
 * controller.
 */
public final class CloudDriveMsgIds {

    /**
     * Own values rise with the names in alphabetical order. 200710, 200715 and 200719 sit where
     * aliased names fall and are taken by no id here. All stay above the card range 196609 to
     * 196657, so no own id equals a card id.
     */
    public static final int CLOSE_HOME_BOTTOM_BAR = 200705;
    public static final int DELETE_GROUP = CardMessages.DELETE_GROUP;
    public static final int HIDE_FLUTTER_DIALOG = CardMessages.HIDE_FLUTTER_DIALOG;
    public static final int HIDE_MEMORIES_HOME_CARD = 200706;
    public static final int HOME_SHARE_FILE_SAVED = CardMessages.HOME_SHARE_FILE_SAVED;
    public static final int MSG_BADGE_REFRESH = 200707;
    public static final int MSG_CACHE_CLEARED = 200708;
    public static final int MSG_CLOSE_HOME_PAGE = 200709;
    /**
     * Same number as the card close message, 196627, so closing the preview from either side
     * reaches one controller.
     */
    public static final int MSG_CLOSE_PREVIEW_WEB = CardMessages.MSG_CLOSE_PREVIEW_WEB_WINDOW;
    public static final int MSG_DESTROY_HOME_PAGE = 200711;
    public static final int MSG_DISMISS_HOME_DIALOG = 200712;
    public static final int MSG_GET_HOME_CARD_DATA = 200713;
    public static final int MSG_HIDE_HOME_BUBBLE = 200714;
    /**
     * Carries the chat window id of MessageDef, so it reaches whatever handles that message rather
     * than an id of this range.
     */
    public static final int MSG_OPEN_CHAT_PARAMS = MessageDef.MSG_OPEN_CHAT_WINDOW;
    public static final int MSG_OPEN_GUIDE = CardMessages.MSG_OPEN_GUIDE;
    public static final int MSG_OPEN_HOME_PAGE = 200716;
    public static final int MSG_OPEN_HOME_SEARCH = 200717;
    public static final int MSG_OPEN_HOME_UPLOAD = 200718;
    /**
     * Equals 196634, which the cards also send as their HTML and local HTML openers, so a handler
     * of this id gets all three.
     */
    public static final int MSG_OPEN_PREVIEW_WEB = CardMessages.MSG_OPEN_PREVIEW_WEB_WINDOW;
    public static final int MSG_OPEN_UPLOAD_PANEL = 200720;
    public static final int MSG_QWEN_PAGE = 200721;
    public static final int MSG_QWEN_SEND = 200722;
    public static final int MSG_QWEN_SESSION = 200723;
    public static final int MSG_QWEN_TASK_RESULT = 200724;
    public static final int MSG_REFRESH_HOME_PAGE = 200725;
    public static final int MSG_RELOAD_HOME_FEED = 200726;
    public static final int MSG_REMOVE_HOME_CARD = 200727;
    public static final int MSG_SCROLL_HOME_TO_TOP = 200728;
    public static final int MSG_SHOW_FLUTTER_HOME = 200729;
    public static final int MSG_SHOW_HOME_BUBBLE = 200730;
    public static final int MSG_SHOW_HOME_DIALOG = 200731;
    public static final int MSG_SHOW_HOME_GUIDE = 200732;
    public static final int MSG_SHOW_HOME_LOADING = 200733;
    public static final int MSG_SHOW_QWEN = 200734;
    public static final int MSG_SHOW_UPLOAD = 200735;
    public static final int MSG_SWITCH_HOME_TAB = 200736;
    public static final int MSG_UPDATE_HOME_BANNER = 200737;
    public static final int MSG_UPDATE_HOME_CARD = 200738;
    public static final int MSG_UPDATE_HOME_MEMBER = 200739;
    public static final int MSG_UPDATE_HOME_STORAGE = 200740;
    public static final int MSG_UPDATE_HOME_TOOLBAR = 200741;
    public static final int MSG_USER_INFO_UPDATED = 200742;
    public static final int ON_NEW_INTENT = 200743;
    public static final int REMOVE_MEMORIES_HOME_CARD = 200744;
    public static final int RENDER_SUCCESS = CardMessages.RENDER_SUCCESS;
    public static final int SHOW_FLUTTER_DIALOG = CardMessages.SHOW_FLUTTER_DIALOG;
    public static final int SHOW_HOME_BOTTOM_BAR = 200745;
    public static final int SHOW_MEMORIES_HOME_CARD = 200746;
    public static final int SWITCH_HOME_BOTTOM_BAR = 200747;
    public static final int UPDATE_TRANSPORT_COUNT = CardMessages.UPDATE_TRANSPORT_COUNT;

    private CloudDriveMsgIds() {
    }
}
