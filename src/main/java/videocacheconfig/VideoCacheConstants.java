package videocacheconfig;

/**
 * The video cache's configured value that the cache presenter reads before each start, pause and
 * cancel. The tree names no remote key for it, so it stays at its default (0) until set.
 */
public final class VideoCacheConstants {
    public static volatile int value;

    private VideoCacheConstants() {
    }
}
