/*
 * Empty final class with no fields or methods.
 */
package app.bridge.js;

public final class AnimatorSequence {
}
