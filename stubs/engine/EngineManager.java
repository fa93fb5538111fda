package engine;

/**
 * Stand-in for the Flutter host's engine manager (the engine itself is an outside host program):
 * holds one engine whose running state follows pause and resume.
 */
public final class EngineManager {

    /** Stand-in for the host's engine: only whether it runs is kept. */
    public static final class Engine {
        private volatile boolean paused;

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    private static final EngineManager INSTANCE = new EngineManager();

    private final Engine engine = new Engine();

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public Engine getEngine() {
        return engine;
    }
}
