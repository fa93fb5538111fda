package app.cleanerui;

/**
 * One entry of a cleaner list together with the group it belongs to ({@link #group}).
 */
public class CleanerItemGroup {

    public CleanerGroup group;
}
