package novelstartup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Start-up step of the novel module, run once by NovelFrameworkInit.initTemplates after the skin
 * set-up. The tree gives this step no further work, so it records that the module was started.
 */
public final class NovelStartup {

    private static final AtomicBoolean started = new AtomicBoolean(false);

    private NovelStartup() {
    }

    /** A repeated call changes nothing. */
    public static void init() {
        started.set(true);
    }

    public static boolean isStarted() {
        return started.get();
    }
}
