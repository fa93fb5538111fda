package homepage;

/**
 * Whether the homepage has finished its first render in this run (the homepage render-finish
 * notification marks it). Work that waits for the homepage to show checks it first.
 */
public final class HomepageRenderState {

    private static volatile boolean sRendered;

    private HomepageRenderState() {
    }

    /** Marks the homepage rendered; it stays so for the rest of the run. */
    public static void markRendered() {
        sRendered = true;
    }

    public static boolean isRendered() {
        return sRendered;
    }
}
