package g8;

/**
 * Where one laid-out page of a chapter starts: the index of its first character in the chapter's
 * text and the page's offset within the internal page that holds it (0 for a page that begins its
 * internal page).
 */
public class PageSlot {
    private final int charIndex;
    public int pageOffset;

    public PageSlot(int charIndex, int pageOffset) {
        this.charIndex = charIndex;
        this.pageOffset = pageOffset;
    }

    /** Index, in the chapter's text, of the page's first character. */
    public int charIndex() {
        return charIndex;
    }
}
