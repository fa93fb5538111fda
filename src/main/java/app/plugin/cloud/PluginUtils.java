/*
 * Declares a final class with no fields or methods at all.
 */
package app.plugin.cloud;

public final class PluginUtils {
}
