package app.caption;

/**
 * Size arithmetic of the picture editor's crop and layout.
 */
public final class MatrixUtils {

    private MatrixUtils() {
    }

    /**
     * Fits a picture into a box. {@code source} is {width, height, ratio}: a ratio above 0 first
     * cuts the picture to that width / height ratio (keeping its middle), while -1 (free) and -2
     * (original) keep it as it is. {@code bounds} is {maxWidth, maxHeight}: when given, the
     * picture is then scaled, keeping its shape, to the largest size that fits. The result goes
     * into {@code out} as {width, height}; missing values count as 0.
     */
    public static void fitSize(float[] source, float[] bounds, float[] out) {
        float width = source != null && source.length > 0 ? source[0] : 0f;
        float height = source != null && source.length > 1 ? source[1] : 0f;
        float ratio = source != null && source.length > 2 ? source[2] : -1f;
        if (ratio > 0 && width > 0 && height > 0) {
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        if (bounds != null && bounds.length > 1 && bounds[0] > 0 && bounds[1] > 0 && width > 0 && height > 0) {
            float scale = Math.min(bounds[0] / width, bounds[1] / height);
            width *= scale;
            height *= scale;
        }
        if (out != null && out.length > 1) {
            out[0] = width;
            out[1] = height;
        }
    }
}
