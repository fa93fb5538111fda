package themetag;

/**
 * The tags a two-button dialog puts on its buttons, so that each button can be told apart as the
 * yes or the no button.
 */
public final class ThemeTagValues {

    public static final String YES_TAG = "yes";

    public static final String NO_TAG = "no";

    private ThemeTagValues() {
    }
}
