package dx1;

/**
 * One row of a recent section, wrapping the record it shows.
 */
public class RecentItem {

    private final RecentSource entry;

    public RecentItem(RecentSource entry) {
        this.entry = entry;
    }

    public static RecentItem from(RecentSource source) {
        return new RecentItem(source);
    }

    public RecentSource getEntry() {
        return entry;
    }
}
