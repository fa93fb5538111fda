package margin;

import java.util.Map;

/**
 * A camera view that places itself by the camera screen's bars: it is given the bar margins, by
 * keys such as "TOP_BAR_MARGIN", when they are measured and when they change.
 */
public interface BarMarginAware {

    /** The bar margins to lay the view out by. */
    void applyBarMargins(Map<Object, Integer> margins);

    /** The bar margins changed. */
    void onBarMarginsChanged(Map margins);
}
