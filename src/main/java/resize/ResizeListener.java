package resize;

/**
 * Hears that the reader view changed size (a rotation, split screen, the navigation bar shown or
 * hidden), so the reading settings can adapt the page layout, and that the reader re-laid its
 * pages out for the new size.
 */
public interface ResizeListener {

    /**
     * The reader view went from {@code oldWidth} x {@code oldHeight} to the new size. Returns true
     * when the change is handled here and the reader need not re-lay its pages out.
     */
    boolean onResize(int newWidth, int newHeight, int oldWidth, int oldHeight);

    /** The same as {@link #onResize}, in the name the resize helper calls. */
    default boolean onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        return onResize(width, height, oldWidth, oldHeight);
    }

    /** The reader laid its pages out again for the new size. */
    default void onResized() {
    }
}
