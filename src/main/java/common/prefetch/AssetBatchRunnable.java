package common.prefetch;

/**
 * Empty type; CommonPrefetchWhiteList's constructor takes it but ignores it.
 */
public final class AssetBatchRunnable {
}
