/*
 * Empty final class with no members or behaviour.
 */
package app.video.effect;

public final class CmsListenerMarker {
}
