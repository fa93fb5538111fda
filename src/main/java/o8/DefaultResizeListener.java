package o8;

import resize.ResizeListener;

/**
 * The resize listener of a reader that sets none: it handles no size change itself, so the reader
 * lays its pages out again for every new size.
 */
public class DefaultResizeListener implements ResizeListener {

    @Override
    public boolean onResize(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        return false;
    }
}
