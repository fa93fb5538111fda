package searchhint;

/**
 * The hint word on show in the search bar: the text shown and the query a search for that text
 * runs. Both are empty while no hint is on show.
 */
public final class AssetBatchRunnable {
    private static final AssetBatchRunnable INSTANCE = new AssetBatchRunnable();

    private String hintText = "";
    private String hintQuery = "";

    private AssetBatchRunnable() {
    }

    public static AssetBatchRunnable getInstance() {
        return INSTANCE;
    }

    public synchronized String getHintText() {
        return hintText;
    }

    public synchronized String getHintQuery() {
        return hintQuery;
    }
}
