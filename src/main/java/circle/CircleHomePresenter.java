package circle;

import mvp.Presenter;

/**
 * Presenter of the community (circle) home page. The host subclasses it and fills
 * {@link #onPageShown()}, which leaves the page (the page's back key and back button go through
 * {@link #exit()}); the tab the host opened with is kept for the page's tab host.
 */
public abstract class CircleHomePresenter implements Presenter {

    private CircleHomeView view;

    private String initialTab;

    public CircleHomePresenter(CircleHomeView view, boolean novelMode) {
        // novelMode is the hub's mode flag; the community page is the same in both modes.
        this.view = view;
        // The view is bound to this presenter before the constructor returns.
        view.setPresenter(this);
    }

    /** Leaves the page: the host's hook does the work. */
    public abstract void onPageShown();

    public void exit() {
        onPageShown();
    }

    /** Called when the page's tab host selects the tab at index. */
    public void onPageSelected(int index) {
        CircleHomeView v = view;
        if (v != null) {
            v.setPublishFrom(index);
        }
    }

    public void setInitialTab(String initialTab) {
        this.initialTab = initialTab;
    }

    public String getInitialTab() {
        return initialTab;
    }

    public void refresh() {
        CircleHomeView v = view;
        if (v != null) {
            v.refreshCurrentTab();
        }
    }

    /** The page is gone: later calls no longer reach it. */
    public void onDestroy() {
        view = null;
    }
}
