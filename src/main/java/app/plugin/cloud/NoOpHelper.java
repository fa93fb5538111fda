/*
 * Offers one static method that does nothing and returns immediately.
 */
package app.plugin.cloud;

/**
 * 空操作便捷方法。
 */
public final class NoOpHelper {
    public static void noop() {}
}
