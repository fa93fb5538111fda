package barmargin;

import java.util.Map;

/**
 * A view of the camera page that takes part in the bar layout of its {@code CameraFrameLayout}:
 * the layout hands every such child the shared map of bar values (keys such as
 * "TOP_BAR_MARGIN", "BOTTOM_BAR_MARGIN", "MIN_BOTTOM_HEIGHT") right before measuring it
 * ({@link #applyBarMargins}) and right after ({@link #restoreBarMargins}). A view reads the values
 * it lays itself out by in the first call and may put its own measured values, for the views
 * measured after it, in the second.
 *
 * <p>The views name their hooks differently; every name below is a hook of one of the two calls
 * and does nothing unless a view overrides it, so a view overrides just the ones it uses.
 */
public interface BarMarginAware {

    /** Before the view is measured: all the "apply" hooks get the map. */
    default void applyBarMargins(Map<Object, Integer> barMargins) {
        applyBarMargin(barMargins);
        applyTopBarMargin(barMargins);
        applyMargins(barMargins);
        applyLayoutMargins(barMargins);
        onBottomBarLayout(barMargins);
        onBottomAllToolsLayout(barMargins);
        updateBottomMargins(barMargins);
        updateLayout(barMargins);
        applyMinBottomHeight(barMargins);
        adjustLayout(barMargins);
    }

    /** After the view is measured: all the "collect" hooks get the map. */
    default void restoreBarMargins(Map<Object, Integer> barMargins) {
        collectBarMargin(barMargins);
        putTopBarMarginTop(barMargins);
        collectLayoutHeight(barMargins);
        onBind(barMargins);
        bindData(barMargins);
        onConfigChanged(barMargins);
        applyStyle(barMargins);
        onMenuDataChanged(barMargins);
        fillLayoutMetrics(barMargins);
    }

    default void applyBarMargin(Map<Object, Integer> barMargins) {
    }

    default void applyTopBarMargin(Map<Object, Integer> barMargins) {
    }

    default void applyMargins(Map<Object, Integer> barMargins) {
    }

    default void applyLayoutMargins(Map<Object, Integer> barMargins) {
    }

    default void onBottomBarLayout(Map<Object, Integer> barMargins) {
    }

    default void onBottomAllToolsLayout(Map<Object, Integer> barMargins) {
    }

    default void updateBottomMargins(Map<Object, Integer> barMargins) {
    }

    default void updateLayout(Map<Object, Integer> barMargins) {
    }

    default void applyMinBottomHeight(Map<Object, Integer> barMargins) {
    }

    default void adjustLayout(Map<Object, Integer> barMargins) {
    }

    default void collectBarMargin(Map<Object, Integer> barMargins) {
    }

    default void putTopBarMarginTop(Map<Object, Integer> barMargins) {
    }

    default void collectLayoutHeight(Map<Object, Integer> barMargins) {
    }

    default void onBind(Map<Object, Integer> barMargins) {
    }

    default void bindData(Map<Object, Integer> barMargins) {
    }

    default void onConfigChanged(Map<Object, Integer> barMargins) {
    }

    default void applyStyle(Map<Object, Integer> barMargins) {
    }

    default void onMenuDataChanged(Map<Object, Integer> barMargins) {
    }

    default void fillLayoutMetrics(Map<Object, Integer> barMargins) {
    }
}
