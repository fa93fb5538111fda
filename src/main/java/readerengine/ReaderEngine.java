package readerengine;

/**
 * The reader's layout engine, one per process. getInstance() makes sure it exists before the
 * reader is used; the read presenter calls it after initReader.
 */
public final class ReaderEngine {

    private static volatile ReaderEngine sInstance;

    private final long createdAt = System.currentTimeMillis();

    private ReaderEngine() {
    }

    public static ReaderEngine getInstance() {
        ReaderEngine engine = sInstance;
        if (engine == null) {
            synchronized (ReaderEngine.class) {
                engine = sInstance;
                if (engine == null) {
                    engine = sInstance = new ReaderEngine();
                }
            }
        }
        return engine;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
