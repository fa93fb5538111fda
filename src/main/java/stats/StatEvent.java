package stats;

/**
 * A player stat event built by the companion's factories (VideoToolStat, the style filter stats):
 * page, event name, spm and, where given, the category, which goes out as the event's ev_ct.
 */
public class StatEvent extends stat.StatEvent {

    public static final Companion Companion = new Companion();
    /** The same factories under the name the Kotlin callers use. */
    public static final Companion factory = Companion;

    public StatEvent(String pageName, String eventId, String spm) {
        super(pageName, eventId, spm);
    }

    public StatEvent(String pageName, String eventId, String spm, String category) {
        super(pageName, eventId, spm, category);
    }

    /** The category the event was built with (its ev_ct), or null. */
    public String getCategory() {
        return getArg();
    }

    public static final class Companion {

        private Companion() {
        }

        public StatEvent create(String pageName, String eventId, String spm) {
            return new StatEvent(pageName, eventId, spm);
        }

        public StatEvent create(String pageName, String eventId, String spm, String category) {
            return new StatEvent(pageName, eventId, spm, category);
        }

        public StatEvent createWithCategory(String pageName, String eventId, String spm, String category) {
            return new StatEvent(pageName, eventId, spm, category);
        }
    }
}
