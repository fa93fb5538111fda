package i8;

/**
 * Keeps the size the reader's pages were last laid out for. A new view size (or a change between
 * vertical and horizontal reading) needs the pages laid out again at that size.
 */
public final class PageLayoutHelper {

    private static final PageLayoutHelper INSTANCE = new PageLayoutHelper();

    private int adjustedWidth;
    private int adjustedHeight;
    private boolean vertical;

    private PageLayoutHelper() {
    }

    public static PageLayoutHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the pages must be laid out again for the view size; when so, the size becomes the
     * adjusted one. An empty size needs nothing.
     */
    public synchronized boolean needsRelayout(boolean vertical, int viewWidth, int viewHeight) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        if (viewWidth == adjustedWidth && viewHeight == adjustedHeight && vertical == this.vertical) {
            return false;
        }
        this.adjustedWidth = viewWidth;
        this.adjustedHeight = viewHeight;
        this.vertical = vertical;
        return true;
    }

    public synchronized int getAdjustedWidth() {
        return adjustedWidth;
    }

    public synchronized int getAdjustedHeight() {
        return adjustedHeight;
    }
}
