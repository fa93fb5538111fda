package messagecode;

/** The ids of the messages the camera and study tools send through the message center. */
public final class MessageCodes {

    /** Shows the study home page; the message object carries its parameters. */
    public static final int SHOW_HOMEPAGE = 0x32101;
    /** Imports a PDF into the study tools; the message object carries the file. */
    public static final int IMPORT_PDF = 0x32102;

    private MessageCodes() {
    }
}
