/*
 * Declares an empty final class with no fields or methods.
 */
package video.anthology.callback;

public final class AnthologyHolder {
}
