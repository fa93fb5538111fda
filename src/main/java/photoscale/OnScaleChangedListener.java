package photoscale;

/**
 * Told each time a photo view's zoom changes, by a pinch or a double tap.
 */
public interface OnScaleChangedListener {
    /**
     * @param scaleFactor the factor just applied to the current scale
     * @param focusX      the x of the zoom's focus point, in view pixels
     * @param focusY      the y of the zoom's focus point, in view pixels
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
