/*
 * Declares an empty final class with no members of its own.
 */
package app.camera.result;

public final class EmptyHolderB {
}
