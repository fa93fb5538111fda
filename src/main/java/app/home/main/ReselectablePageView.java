package app.home.main;

/**
 * A page view of the scan home that reacts when its bottom bar tab is selected again while it is
 * already shown.
 */
public interface ReselectablePageView {

    void onReselected();
}
