/*
 * Declares an empty final class with no fields or methods.
 */
package app.reach.popup;

public final class ReachPopupUtils {
}
