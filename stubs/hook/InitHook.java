package hook;

/**
 * Stands in for the hot-patch SDK's construction hook (the one that lets an installed patch see
 * each new instrumented object). This build installs no patches, so there is nothing to tell.
 */
public final class InitHook {

    private InitHook() {
    }

    /** Called at the start of an instrumented constructor. */
    public static void onInit() {
    }
}
