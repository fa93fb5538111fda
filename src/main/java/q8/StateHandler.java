package q8;

/**
 * Shows the state of a template list page in place of its content: loading while the first page
 * is requested, empty or error once it came back without items, and the content otherwise. The
 * page's container calls it as each first-page load goes.
 */
public interface StateHandler {

    void showLoadingView();

    void showEmptyView();

    void showErrorView();

    void showContent();
}
