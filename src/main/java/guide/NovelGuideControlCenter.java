package guide;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the one guide (tip overlay) shown over the reading center's container: a new guide
 * replaces the one showing, and dismissGuide takes it away (on a tab change or the back key).
 */
public class NovelGuideControlCenter {
    private final ViewGroup container;
    private View currentGuide;

    public NovelGuideControlCenter(ViewGroup container) {
        this.container = container;
    }

    /** Shows this guide over the container, in place of any guide showing. */
    public void showGuide(View guide) {
        dismissGuide();
        if (container == null || guide == null) {
            return;
        }
        if (guide.getParent() instanceof ViewGroup) {
            ((ViewGroup) guide.getParent()).removeView(guide);
        }
        container.addView(guide);
        currentGuide = guide;
    }

    public boolean isGuideShowing() {
        return currentGuide != null && currentGuide.getParent() != null;
    }

    /** Takes the guide away; true when one was showing. */
    public boolean dismissGuide() {
        View guide = currentGuide;
        currentGuide = null;
        if (guide == null || guide.getParent() == null) {
            return false;
        }
        ((ViewGroup) guide.getParent()).removeView(guide);
        return true;
    }
}
