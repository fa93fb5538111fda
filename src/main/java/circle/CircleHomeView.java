package circle;

import locator.BaseView;

/**
 * The community (circle) home page as its {@link CircleHomePresenter} drives it: the presenter binds
 * itself through setPresenter, refreshes the tab on show, and reports the selected tab so the page
 * can follow it.
 */
public interface CircleHomeView extends BaseView {

    /** Reloads the tab that is showing. */
    void refreshCurrentTab();

    /** Follows the tab selected at tabIndex (0 = followed feeds, others = discover). */
    void setPublishFrom(int tabIndex);
}
