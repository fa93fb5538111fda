package landing;

/**
 * Switch for the certificate landing page: when on, the certificate tab takes its start state
 * from the landing page's params and leaves the "request-specifications" action to that page.
 * The tree names no remote key for it and nothing sets it, so it stays at its default, off.
 */
public final class LandingSwitch {

    private LandingSwitch() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
