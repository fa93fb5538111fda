package messages;

/**
 * The ids of the messages the assistant studio's home, search and preview windows send through
 * the message bus. A search window is opened and closed under two names each.
 */
public final class MessageIds {

    public static final int HOME_WINDOW_CREATE = 0x32001;
    public static final int SOFT_INPUT_MODE = 0x32002;
    public static final int MSG_OPEN_SEARCH_WINDOW = 0x32003;
    public static final int MSG_CLOSE_SEARCH_WINDOW = 0x32004;
    public static final int AI_STUDIO_OPEN_SETTING = 0x32005;
    public static final int MSG_ZAODIAN_PREVIEW_UPDATE = 0x32006;

    /** Opens the search window; the same id as {@link #MSG_OPEN_SEARCH_WINDOW}. */
    public static final int OPEN_SEARCH = MSG_OPEN_SEARCH_WINDOW;
    /** Closes the search window; the same id as {@link #MSG_CLOSE_SEARCH_WINDOW}. */
    public static final int CLOSE_WINDOW = MSG_CLOSE_SEARCH_WINDOW;

    private MessageIds() {
    }
}
