package bottompop;

import com.alrivik.feature.homepage.popview.PopEntity;

/**
 * Keeps one pop at a time at the bottom of the home page.
 */
public interface BottomPopViewManager {

    /** True when nothing is shown, or the shown pop's priority is not above this one's. */
    boolean canShow(PopEntity popEntity);

    /** Takes the bottom for popEntity; a shown pop it replaces is told through its listener. */
    void show(BottomPopDismissListener listener, PopEntity popEntity);

    /** Frees the bottom when popEntity is the shown pop. */
    void dismiss(PopEntity popEntity);
}
