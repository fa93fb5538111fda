package gesture;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.webwindow.WebGestureDetector;

/**
 * Gesture listener of a search result window: a back swipe is the presenter's back action, a
 * forward swipe goes forward in the focused web view, and pulling the home indicator to its end
 * leaves the window. The vertical drag itself is drawn by the detector's indicator, so its steps
 * need nothing from the window.
 */
public class SearchGestureListener implements WebGestureDetector.GestureListener {

    private final SearchWebPresenter presenter;
    private final BaseSearchWebWindow window;

    public SearchGestureListener(SearchWebPresenter presenter, BaseSearchWebWindow window) {
        this.presenter = presenter;
        this.window = window;
    }

    @Override
    public void onBackSwipe() {
        if (presenter != null) {
            presenter.onBackAction();
        }
    }

    @Override
    public void onForwardSwipe() {
        if (window.canGoForward()) {
            window.goForward();
        }
    }

    @Override
    public void onVerticalSwipeStart() {
        // The detector shows its home indicator; the window keeps its layout.
    }

    @Override
    public void onVerticalSwipeEnd() {
        // The detector hides its home indicator itself.
    }

    @Override
    public void onVerticalDragMoved(int distance) {
        // The indicator follows the drag inside the detector.
    }

    @Override
    public void onVerticalDragCancel() {
        // Nothing was changed on the window during the drag.
    }

    @Override
    public void onHomeIndicatorReached() {
        if (presenter != null) {
            presenter.onWindowExitEvent(false);
        }
    }
}
