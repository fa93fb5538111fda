package scam;

/**
 * The scam-site warning settings: the domains to warn on, how often to warn at most and the kind of
 * warning (0 popup, 1 dialog). The tree names no remote key for them, so the domain list starts
 * empty and the numbers stay at "off" (0) until set.
 */
public final class ScamSiteConfig {

    private static volatile String[] sDomains = new String[0];
    private static volatile int sMaxWarnCount = 0;
    private static volatile int sWarningType = 0;

    private ScamSiteConfig() {
    }

    public static String[] getDomains() {
        return sDomains;
    }

    public static int getMaxWarnCount() {
        return sMaxWarnCount;
    }

    public static int getWarningType() {
        return sWarningType;
    }
}
