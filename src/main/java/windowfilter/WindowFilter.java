package windowfilter;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Picks windows while the window stack is walked (to find or close web windows): a filter says
 * whether it accepts a window (strictly or not; or, as the walk calls it, on a traverse with
 * whether the window is the top one) and whether a window matches (is visited). A filter overrides
 * the pair of names it uses; the others hand on to them.
 */
public interface WindowFilter {

    default boolean accepts(AbsWindow window, boolean isStrict) {
        return onTraverse(window, isStrict);
    }

    default boolean matches(AbsWindow window) {
        return onVisit(window);
    }

    default boolean onTraverse(AbsWindow window, boolean isTop) {
        return false;
    }

    default boolean onVisit(AbsWindow window) {
        return false;
    }
}
