package app.cleanerui;

/**
 * A group of cleanable files shown together by the cleaner, e.g. the files of one folder
 * ({@link #path}).
 */
public class CleanerGroup {

    /** The group's id, by which the cleaner's result maps key it. */
    public String id;

    /** The folder the group stands for. */
    public String path;
}
