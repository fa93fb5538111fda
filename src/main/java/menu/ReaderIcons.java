package menu;

/**
 * Names of the reader's menu images. Arrays hold one name for each reader skin, in the order of
 * the skin index (0 to 3).
 */
public final class ReaderIcons {

    /** The thumb of the reader's fast-scroll bar, one per skin. */
    public static final String[] FAST_SCROLL_ICONS = {
            "novel_reader_fast_scroll_skin0.png",
            "novel_reader_fast_scroll_skin1.png",
            "novel_reader_fast_scroll_skin2.png",
            "novel_reader_fast_scroll_skin3.png",
    };

    private ReaderIcons() {
    }
}
