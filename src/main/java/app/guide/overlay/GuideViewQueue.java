/*
 * Keeps an ordered list of guides shown in one container; the head of the list is the current
 * guide. dismissCurrent removes the head's view and entry, then makes the next guide's view
 * visible. It returns false when the list is empty.
 */
package app.guide.overlay;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GuideViewQueue {

    private final List<GuideItem> guides = new ArrayList<>();
    private final ViewGroup container;

    public GuideViewQueue(@NonNull ViewGroup container) {
        this.container = container;
    }

    public boolean dismissCurrent() {
        if (guides.size() >= 1) {
            View removeView = guides.get(0).getGuideView();
            container.removeView(removeView);

            GuideItem guideItem = guides.get(0);
            guides.remove(guideItem);
            if (!guides.isEmpty()) {
                View guideView = guides.get(0).getGuideView();
                // isShown is also false when an ancestor is hidden or the view is detached, so
                // setting VISIBLE here covers only the view's own visibility.
                if (guideView.isShown() == false) {
                    guideView.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
        return false;
    }
}
