/*
 * Empty final class; FilterState's constructor accepts one, and every shown call passes null.
 */
package app.video.effect;

public final class FilterStateMarker {
}
