package locator;

import mvp.Presenter;

/** The common type of the app's views that a repository or presenter serves. */
public interface BaseView {

    /**
     * Gives the view its presenter; a view that talks to one keeps it (cast to its contract
     * interface). A view with no presenter ignores it.
     */
    default void setPresenter(Presenter presenter) {
    }
}
