package communityinit;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Start-up step of the community module, run once by NovelFrameworkInit.initTemplates after the
 * circle history store is set. The tree gives this step no further work, so it records that the
 * module was started.
 */
public final class CommunityInitializer {

    private static final AtomicBoolean started = new AtomicBoolean(false);

    private CommunityInitializer() {
    }

    /** A repeated call changes nothing. */
    public static void init() {
        started.set(true);
    }

    public static boolean isStarted() {
        return started.get();
    }
}
