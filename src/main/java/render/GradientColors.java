package render;

/**
 * Default gradient colours of the page-curl shadows, used when the reader's render params give
 * none: each runs from a see-through dark grey at the fold or edge to fully transparent.
 */
public final class GradientColors {

    /** Shadow along the fold line of the turning page. */
    public static final int[] FOLD_SHADOW_COLORS = {0xB0333333, 0x00333333};

    /** Shadow that the turning page casts on the page below it. */
    public static final int[] PAGE_SHADOW_COLORS = {0x80111111, 0x00111111};

    /** Shadow along the corner and the edges of the curled page. */
    public static final int[] SHADOW_COLORS = {0xFF111111, 0x00111111};

    private GradientColors() {
    }
}
