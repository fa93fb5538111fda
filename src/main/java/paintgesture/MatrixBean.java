package paintgesture;

/**
 * How the picture being painted is shown, shared by the layers that draw it: the fit of the
 * bitmap into the view (baseScale, baseX, baseY) and the user's zoom and pan on top of it
 * (scale, offsetX, offsetY). A bitmap point x is drawn at
 * {@code (x * baseScale + baseX) * scale + offsetX}, and the same for y.
 */
public class MatrixBean {
    public float baseScale = 1f;
    public float baseX;
    public float baseY;
    public float scale = 1f;
    public float offsetX;
    public float offsetY;

    /** Bitmap pixels to view pixels, fit and zoom together. */
    public float getTotalScale() {
        return baseScale * scale;
    }

    /** Drops the user's zoom and pan; the fit stays. */
    public void reset() {
        scale = 1f;
        offsetX = 0f;
        offsetY = 0f;
    }

    /** The view x of a bitmap x. */
    public float mapX(float x) {
        return (x * baseScale + baseX) * scale + offsetX;
    }

    /** The view y of a bitmap y. */
    public float mapY(float y) {
        return (y * baseScale + baseY) * scale + offsetY;
    }

    /** The bitmap x under a view x. */
    public float invertX(float viewX) {
        return ((viewX - offsetX) / scale - baseX) / baseScale;
    }

    /** The bitmap y under a view y. */
    public float invertY(float viewY) {
        return ((viewY - offsetY) / scale - baseY) / baseScale;
    }

    /**
     * Zooms by the factor around a view point, which stays where it is; the zoom is kept within
     * [minScale, maxScale].
     */
    public void zoomAround(float factor, float focusX, float focusY, float minScale, float maxScale) {
        float newScale = Math.max(minScale, Math.min(maxScale, scale * factor));
        float contentX = (focusX - offsetX) / scale;
        float contentY = (focusY - offsetY) / scale;
        offsetX = focusX - contentX * newScale;
        offsetY = focusY - contentY * newScale;
        scale = newScale;
    }
}
