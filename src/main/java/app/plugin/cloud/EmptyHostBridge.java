/*
 * An empty final class; StateListenerRegistrar's constructor accepts one and ignores it.
 */
package app.plugin.cloud;

public final class EmptyHostBridge {
}
