package messagecode;

/** The ids of the messages the camera and study tools send through the message center. */
public final class MessageCodes {

    /** Shows the study home page; the message object carries its parameters. */
    public static final int SHOW_HOMEPAGE = 0x32101;
    /** Imports a PDF into the study tools; the message object carries the file. */
    public static final int IMPORT_PDF = 0x32102;
    /** Same as {@link #SHOW_HOMEPAGE}. */
    public static final int MSG_SHOW_HOME_PAGE = SHOW_HOMEPAGE;
    /** Opens the scan home of the camera. */
    public static final int OPEN_SCAN_HOME = 0x32103;
    /** Hands images (an export's pages) to the study tools; the message object carries them. */
    public static final int MSG_HANDLE_IMAGES = 0x32104;
    /** The camera share export's windows: share link, its result, its dialog, and a notice. */
    public static final int MSG_OPEN_SHARE_LINK_WINDOW = 0x32105;
    public static final int MSG_OPEN_SHARE_LINK_RESULT_WINDOW = 0x32106;
    public static final int MSG_OPEN_SHARE_LINK_DIALOG = 0x32107;
    public static final int MSG_SHARE_EXPORT_WINDOW_NOTICE = 0x32108;
    /** Opens the share of an exported file (an AbsShareExportHandler.ShareTask: its link window). */
    public static final int MSG_OPEN_SHARE_TASK = 0x32109;
    /** Opens the settings page (the main settings). */
    public static final int MSG_OPEN_SETTING_PAGE = com.ucweb.common.util.msg.MessageDef.MSG_SHOW_MAIN_SETTING;

    private MessageCodes() {
    }
}
