package fps;

/**
 * The start-up frame-rate measurement. {@link #record} opens it (a scene name may be added to
 * the key; recording the same scene again changes nothing). The start-up task then posts
 * {@link FpsFrameTask}, {@link FpsCheckTask} and {@link FpsDumpTask}, which restart it once the
 * first screen has settled, check it, and close and report it.
 */
public final class FpsRecorder {

    /** The measurement's key, as the stat event carries it. */
    static final String STARTUP_KEY = "key_fps_startup";

    private FpsRecorder() {
    }

    public static void record(String scene) {
        FpsMonitor.start(key(scene));
    }

    static String key(String scene) {
        return scene == null || scene.isEmpty() ? STARTUP_KEY : STARTUP_KEY + "_" + scene;
    }
}
