package exposure;

/**
 * The spm exposure of one page (a provider): its page name, spm key and uri, the page exposed
 * before it, and the spm prefixes a stat key may be built on (the first usable one wins).
 */
public class ExposureInfo {

    /** The spm prefixes of a page, tried in this order when a stat key is built. */
    public static class Prefixes {
        public String primaryPrefix = "";
        public String secondaryPrefix = "";
        public String tertiaryPrefix = "";
        public String fallbackPrefix = "";
    }

    public final Prefixes prefixes = new Prefixes();
    public String page;
    public String spmKey = "";
    public String uri;
    /** The page exposed before this one, or null. */
    public ExposureInfo previous;
}
