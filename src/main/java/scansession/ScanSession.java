package scansession;

/**
 * The scan flow behind a web result page: told when the page edits the result of one picture.
 */
public interface ScanSession {

    /** The page changed the result of picture {@code index} of the given biz. */
    void onResultModified(String from, int index);
}
