package corecmd;

/**
 * The ad-block delegate of the web core: set on WebCoreManager and applied through AdBlockHelper
 * when ad block is released.
 */
public interface AdBlockDelegate {
}
