package app.cleanerui;

/**
 * A group of cleanable files shown together by the cleaner, e.g. the files of one folder
 * ({@link #path}).
 */
public class CleanerGroup {

    /** The folder the group stands for. */
    public String path;
}
