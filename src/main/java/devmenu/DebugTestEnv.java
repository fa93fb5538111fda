package devmenu;

/** Whether the developer settings switched the app to the test environment. */
public final class DebugTestEnv {

    private static volatile boolean sTestEnv;

    private DebugTestEnv() {
    }

    public static void setTestEnv(boolean testEnv) {
        sTestEnv = testEnv;
    }

    public static boolean isTestEnv() {
        return sTestEnv;
    }
}
