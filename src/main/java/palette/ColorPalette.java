package palette;

/**
 * Colours of the study home page's bottom bar.
 */
public final class ColorPalette {

    /** Label colour of an unselected tab: the colour a tab's label is created with. */
    public static final int unselectedTextColor = -872415232;

    private ColorPalette() {
    }
}
