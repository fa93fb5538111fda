package app.cleaner;

/**
 * The kinds of media the cleaner's image scan finds, as its results and statistics name them.
 */
public final class ScanTypes {

    /** Screenshots and screen recordings. */
    public static final String screenshotType = "screenshot";
    /** Groups of pictures that look alike. */
    public static final String similarType = "similar";

    private ScanTypes() {
    }
}
