package preview;

/**
 * The state behind one preview cell: the page it shows, the size of the page's bitmap once
 * loaded, the size the cell was measured at, and the cell's translation and scroll offset. The
 * page is also the cell's image source.
 */
public class UIContext<T extends ImageSource> {
    private T page;
    private int sourceWidth;
    private int sourceHeight;
    private int width;
    private int height;
    private int translationX;
    private int translationY;
    private int scrollX;
    private int scrollY;

    public void setPage(T page) {
        this.page = page;
    }

    public T getAsset() {
        return page;
    }

    public ImageSource getSource() {
        return page;
    }

    /**
     * The id of the page's image, or null without a page.
     */
    public String getPageId() {
        return page != null ? page.getId() : null;
    }

    /**
     * Size of the loaded bitmap; 0 x 0 after a failed load.
     */
    public void setSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    /**
     * Records the size the cell was laid out at, which getWidth and getHeight return.
     */
    public void setMeasured(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setTranslation(int x, int y) {
        this.translationX = x;
        this.translationY = y;
    }

    public int getTranslationX() {
        return translationX;
    }

    public int getTranslationY() {
        return translationY;
    }

    public void setScrollOffset(int x, int y) {
        this.scrollX = x;
        this.scrollY = y;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }
}
