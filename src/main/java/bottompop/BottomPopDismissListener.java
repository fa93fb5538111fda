package bottompop;

import com.alrivik.feature.homepage.popview.PopEntity;

/**
 * Told when the bottom-pop manager takes the home page's bottom away from a shown pop, so the pop
 * closes itself.
 */
public interface BottomPopDismissListener {
    void onDismiss(PopEntity popEntity);
}
