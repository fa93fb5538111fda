package margin;

import java.util.Map;

/** A camera tool view that lays itself out by the margins and window insets its parent hands it. */
public interface MarginAwareView {

    /** The margins to lay the view out by, by keys such as "TOP_BAR_MARGIN". */
    void applyMargins(Map<Object, Integer> margins);

    /** The window insets changed. */
    void onWindowInsets(Map insets);
}
