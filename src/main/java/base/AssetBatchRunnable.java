package base;

/**
 * Marker of the parts an editor context registers (AddMorePageData.addPlugin) that gate uploads;
 * ClickThrottle extends it.
 */
public interface AssetBatchRunnable {
}
