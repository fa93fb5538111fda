package result;

/**
 * A reference to an open web result page: the id of its web view, by which the page's event
 * helper is found.
 */
public class ResultRef {
    public int webViewId;
}
