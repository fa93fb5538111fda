/*
 * Declares an empty final class with no fields or methods.
 */
package app.webstat;

public final class ToolboxStatUtil {
}
