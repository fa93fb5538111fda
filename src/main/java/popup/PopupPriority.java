package popup;

/**
 * The priorities of the popups a web page can raise (banners, bubbles, warnings); when several
 * want to show, the one with the higher number goes first. Security warnings come before guides,
 * guides before the reading-mode offers.
 */
public final class PopupPriority {

    public static final int SCAM_WARNING = 100;
    public static final int URL_SECURITY = 90;
    public static final int AI_SEARCH_GUIDE = 70;
    public static final int SNIFF_UPGRADE = 60;
    public static final int SMART_TOOLS_GUIDE = 50;
    public static final int NOVEL_SNIFF = 40;
    public static final int READ_MODEL_BUBBLE = 30;
    public static final int TTS = 20;

    private PopupPriority() {
    }
}
