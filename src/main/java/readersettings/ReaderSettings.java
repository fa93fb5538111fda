package readersettings;

/**
 * The reader's feature switch that the novel platform reads (WebNovelConfigApi.isReaderFeatureOn).
 * The tree names no remote key for it, so it holds its value locally and stays off, its default,
 * until something turns it on.
 */
public final class ReaderSettings {

    private static final ReaderSettings INSTANCE = new ReaderSettings();

    private volatile boolean featureOn = false;

    private ReaderSettings() {
    }

    public static ReaderSettings getInstance() {
        return INSTANCE;
    }

    public boolean isFeatureOn() {
        return featureOn;
    }
}
