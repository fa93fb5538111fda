package adaptive;

/**
 * The width of a web page's content on a wide screen (a tablet or an unfolded phone): up to the
 * compact width (600dp) the page gets all of it; beyond, the content is held to a readable width,
 * 600dp in portrait and 840dp in landscape, and centred.
 */
public final class AdaptiveWidthCalculator {

    static final float COMPACT_WIDTH_DP = 600f;
    static final float PORTRAIT_MAX_DP = 600f;
    static final float LANDSCAPE_MAX_DP = 840f;

    private AdaptiveWidthCalculator() {
    }

    /** The content width in pixels for {@code availWidth} pixels at {@code density}. */
    public static int calculate(int availWidth, float density, boolean isPortrait) {
        if (availWidth <= 0 || density <= 0f) {
            return Math.max(availWidth, 0);
        }
        if (availWidth / density <= COMPACT_WIDTH_DP) {
            return availWidth;
        }
        int max = Math.round((isPortrait ? PORTRAIT_MAX_DP : LANDSCAPE_MAX_DP) * density);
        return Math.min(availWidth, max);
    }
}
