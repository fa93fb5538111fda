/*
 * Implements ModuleCallback but adds no behaviour of its own.
 */
package app.bridge2;

public final class NoopCallback implements vd.ModuleCallback {
}
