package bridge;

/** The version of the bridges BridgeRegistry holds; the home presenter reads it when it switches pages. */
public final class BaseMetaCache {

    public static final int version = 1;

    private BaseMetaCache() {
    }
}
